package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Replacement for xUtils' ViewUtils: fills @ViewInject fields and wires @OnClick methods by
 * reflection, looking the views up in an activity or under a root view.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		try {
			for (Field field : handler.getClass().getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi != null) {
					field.setAccessible(true);
					// A view not found under root still sets the field to null here; xUtils sets
					// the field only when the view is found.
					field.set(handler, root.findViewById(vi.value()));
				}
			}
			for (final Method method : handler.getClass().getDeclaredMethods()) {
				OnClick oc = method.getAnnotation(OnClick.class);
				if (oc == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : oc.value()) {
					View view = root.findViewById(id);
					if (view == null) {
						continue;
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
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
