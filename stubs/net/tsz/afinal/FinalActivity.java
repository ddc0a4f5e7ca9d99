/*
 * Stand-in for afinal's FinalActivity: after setContentView, every field marked @ViewInject is
 * set to its view, and a named click method is bound as the view's OnClickListener.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView(this);
	}

	public static void initInjectedView(final Activity activity) {
		// This stub also injects annotated fields declared in superclasses below FinalActivity,
		// where afinal reads only the declared fields of the activity's own class.
		for (Class<?> c = activity.getClass(); c != FinalActivity.class && c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && inject.click().length() > 0) {
					bindClick(activity, view, inject.click());
				}
			}
		}
	}

	private static void bindClick(final Object handler, View view, String methodName) {
		final Method method;
		try {
			method = handler.getClass().getMethod(methodName, View.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no public " + methodName + "(View) in " + handler.getClass().getName());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(handler, v);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
