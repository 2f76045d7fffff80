package kosta.sokol.queens;

import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric's sound pool, which also tells the tests whether it was released. */
@Implements(SoundPool.class)
public class ShadowReleasedSoundPool extends ShadowSoundPool {
	boolean released;

	@Implementation
	protected void release() {
		released = true;
	}
}
