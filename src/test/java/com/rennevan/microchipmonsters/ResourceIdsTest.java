/*
 * Checks the resource table against R by reflection. Each field of each nested R class is read as
 * an id, and ids the resources do not resolve are skipped. For each resolved id, the type name
 * must match the nested class and the entry name must match the field.
 */
package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void everyShippedResourceHasTheIdThatRGivesIt() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field f : type.getDeclaredFields()) {
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(name, type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(name, f.getName(), res.getResourceEntryName(id));
				shipped++;
			}
		}
		// Requiring more than 100 matches keeps a run that resolves almost nothing from passing.
		assertTrue(shipped > 100);
	}
}
