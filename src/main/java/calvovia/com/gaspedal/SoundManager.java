/*
 * Plays one looping engine sample picked by the constructor's string through a SoundPool, plus a
 * muted looping turbo sample when that string is "motor1". Loading is asynchronous: the
 * constructor registers the load-complete listener before starting any load, and the listener
 * starts each finished sample and stores its stream id in MainActivity's fields. The remaining
 * methods take those stream ids to pause, resume, stop, change volume or change playback rate. The
 * sample ids are static, so every instance shares them.
 */
package calvovia.com.gaspedal;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
    public static int motor1,motor2,motor3,turbo;
    /**
     * Playback rate for streams started afterwards; setSpeed overwrites it with its clamped value.
     */
    private float rate = 0.9f;
    private float masterVolume = 1.0f;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private float balance = 0.5f;
    /**
     * Up to 10 simultaneous streams on the music audio stream.
     */
    private SoundPool sndPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    private Context pContext;

    public SoundManager(Context appContext,String motor) {
        pContext = appContext;
        // Start looping each sound as soon as it has finished loading; turbo starts muted
        sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool sndPool, int soundId, int status) {
                if (soundId==motor1) {
                    MainActivity.sIDEngine = play(motor1);
                } else if(soundId==turbo){
                    // Zero left and right volume with loop -1, so turbo runs silently until its
                    // volume is raised.
                    MainActivity.sIDTurbo = sndPool.play(turbo, 0, 0, 1, -1, rate);
                }else if(soundId==motor2){
                    MainActivity.sIDEngine = play(motor2);
                }else if(soundId==motor3){
                    MainActivity.sIDEngine = play(motor3);
                }
            }
        });

        try {
            if ("motor1".equals(motor)){
                motor1 = sndPool.load(pContext, R.raw.engine1, 1);
                turbo = sndPool.load(pContext, R.raw.turbo, 1);
            }else if("motor2".equals(motor)){
                motor2 = sndPool.load(pContext, R.raw.engine2, 1);
            }else{
                motor3 = sndPool.load(pContext, R.raw.engine3, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int load(int sound_id) {
        return sndPool.load(pContext, sound_id, 1);
    }

    public final int play(int sound_id) {
        // Loop -1 repeats until the stream is stopped.
        return sndPool.play(sound_id, leftVolume, rightVolume, 1, -1, rate);
    }

    public void pause(int streamId) {
        sndPool.pause(streamId);
    }

    public void resume(int streamId) {
        sndPool.resume(streamId);
    }

    public void stop(int streamId) {
        sndPool.stop(streamId);
    }

    public void pauseAll() {
        sndPool.autoPause();
    }

    public void resumeAll() {
        sndPool.autoResume();
    }

    public void setVolume(float vol, int streamId) {
        sndPool.setVolume(streamId, vol, vol);
    }

    public void setSpeed(int id, float speed) {
        rate = speed;
        // Clamps to the range 0.01 to 2, so 2.5 becomes 2 and 0 becomes 0.01.
        if (rate < 0.01f){
            rate = 0.01f;
        }
        if (rate > 2f){
            rate = 2;
        }
        sndPool.setRate(id, rate);
    }

    public void unloadAll() {
        // The pool cannot play or load after release.
        sndPool.release();
    }
}
