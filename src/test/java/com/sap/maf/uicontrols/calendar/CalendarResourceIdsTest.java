package com.sap.maf.uicontrols.calendar;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The calendar finds its resources through the hand-written com.sap.maf.uicontrols.calendar.res.R:
 * its ids must be the ones aapt gives the app (pinned in res/values/public.xml). Not compared: attr
 * (and the styleable arrays of attr ids) and anim, because aapt (v1) makes attr type 0x01, where
 * that R has anim; the calendar resolves neither through it at run time. The app ids are read from
 * the resource table aapt built (resources.ap_).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarResourceIdsTest {

	@Test
	public void handWrittenIdsAreTheAppIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int compared = 0;
		for (Class<?> mine : com.sap.maf.uicontrols.calendar.res.R.class.getDeclaredClasses()) {
			String type = mine.getSimpleName();
			if (type.equals("attr") || type.equals("anim")) {
				continue;
			}
			for (Field f : mine.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && !type.equals("styleable")) {
					assertEquals(type + "." + f.getName(),
							res.getIdentifier(f.getName(), type, "com.pelrolio.agentry.client.android"), f.getInt(null));
					compared++;
				}
			}
		}
		assertEquals(120, compared);
	}
}
