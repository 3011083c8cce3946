package com.garrimex.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds the owner's own @BindView fields (private ones too) to their views, and sends clicks of
 * the click = true views to the owner, which must then be a View.OnClickListener.
 */
public class AnnotateUtil {
	public static void initBindView(Activity aty) {
		initBindView(aty, aty.getWindow().getDecorView());
	}

	public static void initBindView(Object owner, View root) {
		// getDeclaredFields covers only the owner's own class, so inherited fields are not bound.
		for (Field field : owner.getClass().getDeclaredFields()) {
			BindView bind = field.getAnnotation(BindView.class);
			if (bind == null) {
				continue;
			}
			// An id not found leaves the field null without an error.
			View view = root.findViewById(bind.id());
			try {
				field.setAccessible(true);
				field.set(owner, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (bind.click() && view != null) {
				// This cast throws ClassCastException if owner is not a View.OnClickListener.
				view.setOnClickListener((View.OnClickListener) owner);
			}
		}
	}
}
