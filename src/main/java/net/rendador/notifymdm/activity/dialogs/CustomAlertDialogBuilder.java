package net.rendador.notifymdm.activity.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import net.rendador.notifymdm.R;

/**
 * AlertDialog.Builder that gives every dialog of the app the same look (CustomAlertDialogStyle).
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder
{
	public CustomAlertDialogBuilder(Context context)
	{
		super(context, R.style.CustomAlertDialogStyle);
	}
}
