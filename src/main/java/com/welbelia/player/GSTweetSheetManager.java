/*
 * Turns a share request from the game into either a platform command or a plain share sheet. tweet
 * runs a fixed chain of handlers (IDFA, consent, ads, analytics, ratings, video, music stream) and
 * stops at the first one that returns true. handleTweet is the fallback and always claims the
 * request. Most handlers match msgStr against a gs:-prefixed command and treat imgStr as its
 * argument, such as an ad argument, event payload, URL or pause flag. Consent and video work is
 * posted to the main thread through one Handler created on first use.
 */
package com.welbelia.player;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welbelia.common.GSIBannerAdManager;
import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.IGSAnalyticsProvider;
import com.welbelia.player.ad.base.GSConsentManager;
import com.welbelia.player.streaming.GSStreamingMusicManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class GSTweetSheetManager
{
    private static final String LOG_TAG = "GSTweetSheetManager";
    /**
     * The activity used to start intents, build views and reach the renderer that the video and
     * rating flows pause and resume.
     */
    protected GSGameWrapperActivity _context;
    protected IGSAnalyticsProvider _analyticsManager;
    protected GSIFullScreenAdManager _fullScreenAdManager;
    protected GSIBannerAdManager _bannerAdManager;
    /**
     * A main-looper Handler created lazily by handleConsent or handleVideo and then shared between
     * them.
     */
    protected Handler _handler;


    /**
     * The full-screen ad manager may be null, and handleAds checks for that before using it.
     */
    public GSTweetSheetManager(GSGameWrapperActivity context, IGSAnalyticsProvider analyticsManager, GSIFullScreenAdManager fullScreenAdManager, GSIBannerAdManager bannerAdManager)
    {
        _context = context;
        _fullScreenAdManager = fullScreenAdManager;
        _bannerAdManager = bannerAdManager;
        _analyticsManager = analyticsManager;

    }

    /**
     * The showView argument is not read. Any string that no handler accepts is shared as text,
     * including a gs: command whose argument is missing. For example, gs:showRewardedAd with an
     * empty imgStr fails the argument check in handleAds, matches nothing later, and opens the
     * share sheet with that text.
     */
    public void tweet( String msgStr, boolean showView, String imgStr )
    {


        // IDFA Request
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Idfa");

        if( handleIdfaRequest(msgStr, imgStr) )
            return;

        // Handle Consent Management
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Consent");

        if( handleConsent(msgStr, imgStr) )
            return;

        // Handle Ads
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Ads");

        if( handleAds(msgStr, imgStr) )
            return;

        // Handle Analytics
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Analytics");

        if( handleAnalytics(msgStr, imgStr) )
            return;

        // Handle Rating App Flow
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Ratings");

        if( handleRatings(msgStr, imgStr) )
            return;

        // Handle Video Playback
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Video");

        if( handleVideo(msgStr, imgStr) )
            return;        

        // Handle Streaming music
        if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
            Log.d(LOG_TAG, "Check Music Stream");
        
        if( handleMusicStream(msgStr, imgStr) )
            return;

        // Handle Tweet
    	handleTweet(msgStr, imgStr);
    }

    /**
     * Builds an ACTION_SEND chooser. imgStr is either a web URL, which is appended to the text, or
     * an asset path, which is attached as a stream served by GSShareProvider.
     */
    private boolean handleTweet(String msgStr, String imgStr) {
    	
    	Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);

        // Add img
        String imgUri = imgStr;
        if( imgUri != null && imgUri.length() > 0 )
        {
            if( imgUri.indexOf("http://") == 0 || imgUri.indexOf("https://") == 0 )
            {
                if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
                    Log.d(LOG_TAG, "https image, appending to msg.");

                // With msg Hi and an https image URL U, the text becomes Hi, a newline, then U. A
                // null msg gives just U.
                msgStr = (msgStr == null ? "" : msgStr + "\n") + imgStr;
                if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
                    Log.d(LOG_TAG, msgStr);
            }
            else
            {
                imgUri = "content://" + _context.getPackageName() + ".shareprovider/" + imgUri;
                if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
                    Log.d(LOG_TAG, "Local img: " + imgUri);

                Uri uriToImage = Uri.parse(imgUri);
                intent.setType("image/*"); // generic type, the actual image type is not checked
                // Grants the receiving app read access to the content URI, so it can open the
                // stream through the provider.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            }
        }

        // Msg
        if( msgStr != null && msgStr.length() > 0 )
        {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, msgStr);
            intent.setType("text/plain");
        }

        // Reached for every request that gets here, even when nothing was attached, so an empty
        // request still opens the chooser.
        _context.startActivity(Intent.createChooser(intent, "Share"));
        
        return true;
    }

    /**
     * Consumes the request without doing anything, so it never reaches the share fallback. Both
     * the gs:requestIDFA message and the pair requestIDFA, requestIDFA match.
     */
    private boolean handleIdfaRequest(String msgStr, String imgStr) {
        // Example (iOS):
        // "gs:requestIDFA"

        if( "gs:requestIDFA".equals(msgStr)
                || ("requestIDFA".equals(msgStr) && "requestIDFA".equals(imgStr)))
        {
            if( Log.isLoggable(LOG_TAG, Log.DEBUG) )
                Log.d(LOG_TAG, "Request IDFA");

            // No concept of IDFA on Android
            // Adding empty stub for compatability

            return true;
        }

        return false;
    }

    private boolean handleAds(String msgStr, String imgStr) {
        // Example (iOS)
        // "gs:showInterstitialAd"
        // "gs:showRewardedAd"

        if( msgStr == null ||  msgStr.isEmpty() ||  imgStr == null ||  imgStr.isEmpty() )
            return false;

        // Both ad commands need a non-empty imgStr, which is passed to showAd along with the ad
        // kind: 1 for interstitial, 2 for rewarded.
        if (msgStr.equals("gs:showInterstitialAd")) {
            if(_fullScreenAdManager != null){
                _fullScreenAdManager.showAd(1, imgStr); // interstitial
            } else {
                // With no full-screen ad manager, the activity's onAdFinished is called at once
                // instead of showing an ad.
                _context.onAdFinished();
            }
            return true;
        } else if (msgStr.equals("gs:showRewardedAd")) {
            if(_fullScreenAdManager != null) {
                _fullScreenAdManager.showAd(2, imgStr); // rewarded
            } else {
                _context.onAdFinished();
            }
            return true;
        }

        return false;
    }

    private boolean handleConsent(String msgStr, String imgStr) {
        // Example (iOS):
        // "gs:requestConsent"

        if(msgStr == null || msgStr.isEmpty())
            return false;

        // imgStr is ignored. The consent request is posted to the main thread rather than run on
        // the calling thread.
        if("gs:requestConsent".equals(msgStr)){
            if( _handler == null )
                _handler = new Handler(Looper.getMainLooper());

            _handler.post(new Runnable() {
                public void run() {
                    GSConsentManager.requestConsent();
                }
            });
            return true;
        }

        return false;
    }

    private boolean handleMusicStream( String msgStr, String imgStr) {

        if( msgStr == null || msgStr.isEmpty() )
            return false;

        // play needs a non-empty URL in imgStr; without one the command falls through to the share
        // fallback. pause ignores imgStr.
        if( "gs:playStreamMusic".equals(msgStr) && imgStr != null && !imgStr.isEmpty() )
        {
            GSStreamingMusicManager.play(imgStr);
            return true;
        }
        else if ( "gs:pauseStreamMusic".equals(msgStr) )
        {
            GSStreamingMusicManager.pause();
            return true;
        }

        return false;
    }

    private boolean handleAnalytics(String msgStr, String imgStr)
    {
        // Example:
        // "gs:trackEvent"

        if( msgStr == null || msgStr.isEmpty() || imgStr == null || imgStr.isEmpty() )
            return false;

        if (msgStr.equals("gs:trackEvent"))
        {
            // The regex matches the literal separator :|:. So level_end:|:3 tracks event level_end
            // with value 3, and a payload without the separator tracks the whole string with a
            // null value. Any parts after the second are dropped.
            String[] message = imgStr.split("\\:\\|\\:");

            if(message.length > 1)
                _analyticsManager.trackEvent(message[0], message[1]);
            else
                _analyticsManager.trackEvent(message[0], null);

            return true;
        }


        return false;
    }
    
    private boolean handleVideo(String msgStr, final String url)
    {
        // Example:
        // "gs:playVideoURL"

        if( msgStr == null || msgStr.isEmpty() || url == null || url.isEmpty() )
            return false;

        // imgStr arrives here as url and must be non-empty. It is final because the posted
        // Runnable reads it.
        if (msgStr.equals("gs:playVideoURL"))
        {
            if( _handler == null )
                _handler = new Handler(Looper.getMainLooper());

            _handler.post(new Runnable() {
            public void run() {
                
                    // The controller is attached but hidden, so the video plays without on-screen
                    // controls.
                    MediaController mediacontroller = new MediaController(_context);
                    mediacontroller.setVisibility(View.GONE);

                    // This black layout is the overlay put over the game content, and it is the
                    // view removed again when playback ends or fails.
                    final RelativeLayout videoLayout = new RelativeLayout(GSPlayerActivity.Instance);
                    videoLayout.setBackgroundColor(Color.BLACK);
                    final VideoView videoView = new VideoView(_context);
                    videoView.setVisibility(View.VISIBLE);
                    // Places the video surface above other surfaces in the window, including the
                    // game's.
                    videoView.setZOrderOnTop(true); //If youre trying to overlay a game
                    videoLayout.addView(videoView);
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    videoView.setLayoutParams(rl);
                    videoView.setMediaController(mediacontroller);
                    // Added with the video view's MATCH_PARENT params, so the overlay fills the
                    // activity.
                    GSPlayerActivity.Instance.addContentView(videoLayout, videoView.getLayoutParams());
                    videoView.setVideoURI(Uri.parse(url));
                    // The renderer is paused only once the video is prepared, and playback starts
                    // right after. Until then the game keeps running under the black layout.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                //Disable audio and rendering
                                _context.getRenderer().requestPause();

                                videoView.start();
                            }
                    });
                    // The error and completion listeners do the same cleanup: resume the renderer
                    // and detach the overlay from its parent, so the game comes back whichever way
                    // playback ends.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                //Enable audio and rendering
                                _context.getRenderer().requestResume();
                                final ViewGroup parent = (ViewGroup) videoLayout.getParent();
                                parent.removeView(videoLayout);
                                // Returning false reports the error as not handled by this
                                // listener.
                                return false;
                            }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                //Enable audio and rendering
                                _context.getRenderer().requestResume();
                                final ViewGroup parent = (ViewGroup) videoLayout.getParent();
                                parent.removeView(videoLayout);
                            }
                    });
                    
            }
            });
            return true;
        }
        return false;
    }

    private boolean handleRatings(final String msgStr, final String imgStr)
    {
        // Logged for every request that reaches this handler, before the command is checked.
        Log.d(LOG_TAG, "======== tweetMessageHandlerRatings: " + msgStr+":"+imgStr);

        // Example:
        // "gs:rateApp"

        if( msgStr == null || msgStr.isEmpty() )
            return false;

        if (msgStr.equals("gs:rateApp"))
        {
            // A new ReviewManager is created per request, and the review flow is requested before
            // any pausing happens.
            final ReviewManager manager = ReviewManagerFactory.create(_context);
            Task<ReviewInfo> request = manager.requestReviewFlow();

            // Only an imgStr of exactly pause pauses the renderer. Both completion paths below
            // resume it under the same test, whether the request fails or the flow finishes.
            if (imgStr != null && "pause".equals(imgStr)) {
                //Pauses the game during rating
                _context.getRenderer().requestPause();
            }

            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {

                @Override

                public void onComplete(Task<ReviewInfo> request) {
                    if (request.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = request.getResult();

                        // The flow is launched on GSPlayerActivity.Instance, not on _context.
                        Task<Void> flow = manager.launchReviewFlow(GSPlayerActivity.Instance, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>(){
                            @Override
                            public void onComplete(Task<Void> task){

                                //we're done rating
                                if (imgStr != null && "pause".equals(imgStr)) {
                                    //Unpauses the game after rating
                                    _context.getRenderer().requestResume();
                                }
                            }
                        });


                    } else {
                        //request wasn't successful, still resume the game
                        if (imgStr != null && "pause".equals(imgStr)) {
                            //Unpauses the game after rating
                            _context.getRenderer().requestResume();
                        }
                    }
                }});

            // Returns at once. The review outcome arrives later through the listeners.
            return true;
        }

        return false;
    }
}
