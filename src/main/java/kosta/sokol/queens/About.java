package kosta.sokol.queens;

import android.app.Activity;
import android.os.Bundle;

/** About screen; its title, about_title, is the activity's label in the manifest. */
public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
