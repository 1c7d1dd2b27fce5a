/*
 * Loads one bundled sound into a SoundPool at construction, then plays it on demand once, at full
 * volume and normal rate.
 */
package com.talbevo.wuliu;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    private SoundPool soundPool;

    // 创建对象

    @SuppressWarnings("deprecation")
	public SoundPlayer() {
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(Wlapp.instance.getApplicationContext(), R.raw.shengyin, 1);
    }

    // 播放声音方法
    public void playSound() {
        // Sound id 1 matches the first load into this pool, which is the only load done.
        soundPool.play(1, 1, 1, 0, 0, 1);
    }
}
