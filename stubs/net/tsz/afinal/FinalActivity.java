/*
 * Stand-in for the afinal library's FinalActivity (not served by any registry): binds the fields
 * marked @ViewInject to their views, and their click methods, by reflection. setContentView binds
 * the activity's own fields.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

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

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView(this);
	}

	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	public static void initInjectedView(final Object injectedSource, View sourceView) {
		// Fields declared in superclasses are bound here too, whereas afinal's FinalActivity reads
		// only the fields declared by the object's own class.
		for (Class<?> c = injectedSource.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = sourceView.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(injectedSource, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickListener(injectedSource, inject.click()));
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Object handler;
		private final String methodName;

		ClickListener(Object handler, String methodName) {
			this.handler = handler;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Method method = findMethod(handler.getClass());
				method.setAccessible(true);
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new IllegalStateException(cause);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		private Method findMethod(Class<?> c) throws NoSuchMethodException {
			for (; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(methodName, View.class);
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			throw new NoSuchMethodException(methodName);
		}
	}
}
