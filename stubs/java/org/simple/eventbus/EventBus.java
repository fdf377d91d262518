// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): a small working bus. register() keeps the
// object's @Subcriber methods (private ones and those of its own superclasses included) through a weak
// reference; post(event, tag) calls each kept method whose tag matches and whose parameter type accepts
// the event, on the main thread (at once when posted from it). As in the library, a subscriber's
// exception is logged and does not stop the other deliveries.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	private final List<Subscription> subscriptions = new ArrayList<>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		unregister(subscriber); // registering twice delivers once
		for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subcriber s = m.getAnnotation(Subcriber.class);
				if (s != null && m.getParameterTypes().length == 1) {
					m.setAccessible(true);
					subscriptions.add(new Subscription(subscriber, m, s.tag()));
				}
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext();) {
			Object o = it.next().subscriber.get();
			if (o == null || o == subscriber) it.remove();
		}
	}

	/**
	 * Only the tagged form exists here; the library also has post(event) for its default tag.
	 */
	public void post(Object event, String tag) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event, tag);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> deliver(event, tag));
		}
	}

	private void deliver(Object event, String tag) {
		List<Subscription> matched = new ArrayList<>();
		synchronized (this) {
			for (Subscription s : subscriptions) {
				if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) matched.add(s);
			}
		}
		for (Subscription s : matched) {
			Object o = s.subscriber.get();
			if (o == null) continue;
			try {
				s.method.invoke(o, event);
			} catch (InvocationTargetException e) {
				Log.e("EventBus", "subscriber " + s.method + " failed on tag " + tag, e.getCause());
			} catch (IllegalAccessException e) {
				Log.e("EventBus", "cannot call " + s.method, e);
			}
		}
	}

	private static class Subscription {
		final WeakReference<Object> subscriber;
		final Method method;
		final String tag;

		Subscription(Object subscriber, Method method, String tag) {
			this.subscriber = new WeakReference<>(subscriber);
			this.method = method;
			this.tag = tag;
		}
	}
}
