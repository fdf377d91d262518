/*
 * Launches the app the way the launcher would, under Robolectric with native graphics, against the
 * server that Backend.start brings up once for the class, and reports what a user would see. start
 * resolves the launch intent and builds that activity. If it started a guide activity, start opens
 * the guide, snapshots it, pages to its last page and presses the enter button, then snapshots the
 * main screen. open, show and print form one pipeline: build an activity from an intent, idle the
 * main looper, draw the decor view into a PNG under target/, then walk the view tree printing
 * visible text.
 */
package com.mellatix.ejian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README 的启动命令：像用户一样启动应用，保存截图并打印屏幕上的文字（不属于测试集）
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

	@BeforeClass
	public static void server() {
		// Runs once, before any activity is created, so requests made during setup have a backend
		// to answer.
		Backend.start();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = open(launch);
		// On a first launch the main activity may have started the guide; a null intent means no
		// guide was requested, and the driver goes straight to the main screen.
		Intent guideIntent = shadowOf(main).getNextStartedActivity();
		if (guideIntent != null) {
			Activity guide = open(guideIntent);
			show("guide", guide);
			ViewPager pager = (ViewPager) guide.findViewById(R.id.lead_page);
			// Jumps to the last index, count minus one (e.g. 2 for three pages), because the enter
			// button is looked up on the last page.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			// Idles the looper so the pager lays out the new page before its children are
			// searched.
			shadowOf(guide.getMainLooper()).idle();
			View last = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.come_into);
			System.out.println("按下: " + ((TextView) last).getText());
			last.performClick();
			System.out.println("引导页已关闭: " + guide.isFinishing());
		}
		Backend.await(() -> true);
		show("main", main);
	}

	private Activity open(Intent intent) throws Exception {
		// Resolves the class from the intent's component name so any started activity can be
		// opened; asSubclass throws ClassCastException if the name is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 截图存到 target/start-<name>.png，并打印可见文字 */
	private void show(String name, Activity activity) throws Exception {
		shadowOf(activity.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; createBitmap rejects a zero width or height, which
		// is why show idles the looper first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (target/start-" + name + ".png)");
		print(root);
	}

	private void print(View view) {
		// Returning early skips a hidden view together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
