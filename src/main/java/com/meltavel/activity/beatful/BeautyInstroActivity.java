/*
 * Reuses ImageActivity unchanged except for setting its own screen title.
 */
package com.meltavel.activity.beatful;

import com.meltavel.common.activity.ImageActivity;

public class BeautyInstroActivity extends ImageActivity {

	@Override
	protected void initSet() {
		super.initSet();
		setTitleMessage("最美物业人详细介绍");
	}
}
