package kosta.sokol.queens;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake: SHAKE_COUNT readings whose force, beyond
 * gravity, passes SHAKE_THRESHOLD, all within SHAKE_WINDOW of the first of them. A single jolt or a
 * gentle movement is no shake.
 */
public class ShakeEventListener implements SensorEventListener {
	private static final float SHAKE_THRESHOLD = 6.0f; // m/s^2 beyond gravity
	private static final int SHAKE_COUNT = 3;
	private static final long SHAKE_WINDOW = 1000; // ms

	/** Told of each shake. */
	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long firstMoveTime; // ms, of the first strong reading of the current window
	private int moveCount;      // strong readings within the current window

	public ShakeEventListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/** Starts listening to the accelerometer. */
	public void resume() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/** Stops listening, so no shake is reported while the screen is away. */
	public void pause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		if (force < SHAKE_THRESHOLD)
			return;
		long now = event.timestamp / 1000000; // ns to ms
		// A strong reading after the window has closed starts a new window.
		if (moveCount == 0 || now - firstMoveTime > SHAKE_WINDOW) {
			firstMoveTime = now;
			moveCount = 0;
		}
		if (++moveCount == SHAKE_COUNT) {
			moveCount = 0;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
