/*
 * The value moves from storage, or the XML default, into mValue; from mValue into the bar each
 * time the dialog binds; and back from the bar only when the dialog closes with its positive
 * button and the change listener accepts it.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A whole number from 0 to 10, chosen with a SeekBar in a dialog (layout mysliderpref), for the
 * music and effects volumes.
 */
public class SliderPreference extends DialogPreference
{
	private static final int MAX = 10;
	private int mValue = MAX;
	private SeekBar mSeekBar;

	public SliderPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDialogLayoutResource(R.layout.mysliderpref);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		// A default attribute that is missing gives 10.
		return a.getInt(index, MAX);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		mSeekBar = (SeekBar) view.findViewById(android.R.id.progress);
		mSeekBar.setMax(MAX);
		mSeekBar.setProgress(mValue);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		int value = mSeekBar.getProgress();
		// Cancelling, or a listener veto, leaves mValue and the stored int unchanged and drops the
		// bar's position.
		if (positiveResult && callChangeListener(value))
		{
			mValue = value;
			persistInt(value);
		}
	}
}
