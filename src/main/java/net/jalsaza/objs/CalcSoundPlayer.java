/*
 * Plays a single click sound through a SoundPool. initSounds must run before play, since play uses
 * the context, pool and sound ID it sets up. Each play scales volume to the current music-stream
 * level and plays on a new thread.
 */
package net.jalsaza.objs;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import net.jalsaza.math.AtomUtils;

public class CalcSoundPlayer {

	/**
	 * Debug constants
	 */
	private static final String TAG = "CalcSoundPlayer";
	
	private Context _context;
	private SoundPool _soundPool;
	private int _soundID;
	private boolean _loaded = false;

    public void initSounds(Context theContext) {
        _context = theContext;
        // Up to 4 sounds can play at once, on the music stream.
        _soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        
        // Both branches set _loaded to true, so play goes ahead whether or not the load has
        // finished.
        try {
        	final int sdkVer = Build.VERSION.SDK_INT;
        	if (sdkVer >= Build.VERSION_CODES.FROYO) {
        		AtomUtils.logDebug(TAG, "Setting OnLoadCompleteListener()...");
        		_loaded = true;
        	} else {
        		AtomUtils.logDebug(TAG, String.format("SDK=%d, NOT setting OnLoadCompleteListener()...", sdkVer));
        		_loaded = true;
        	}
        } catch (Exception e) {
        	AtomUtils.logError(TAG, "Exception: " + e.getMessage());
        }

        // The returned ID is what play passes to the pool.
        _soundID = _soundPool.load(_context, R.raw.click2, 1);
    }

    public void play() {
        AudioManager mgr;
    	mgr = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Current over maximum music volume, e.g. 5 of 15 gives about 0.33, used for both
        // channels.
        final float volume = actualVolume / maxVolume;
        
        if (_loaded) {
            // Each call starts its own thread for the pool's play call.
            new Thread() {
                public void run() {
                    _soundPool.play(_soundID, volume, volume, 1, 0, 1f);
                }
            }.start();
            AtomUtils.logDebug(TAG, "Played sound");
        }
    }

}
