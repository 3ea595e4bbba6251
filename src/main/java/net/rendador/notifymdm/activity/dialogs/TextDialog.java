package net.rendador.notifymdm.activity.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.rendador.notifymdm.R;

/**
 * Dialog fragment that shows one text with an OK button.
 */
public class TextDialog extends DialogFragment
{
	private static final String TEXT = "Text";

	/**
	 * Used by the fragment manager when it recreates the dialog; the text comes back from the
	 * arguments.
	 */
	public TextDialog()
	{
	}

	public TextDialog(String text)
	{
		Bundle args = new Bundle();
		args.putString(TEXT, text);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity());
		builder.setMessage(getArguments().getString(TEXT))
			   .setPositiveButton(R.string.DIALOG_OK, null);
		return builder.create();
	}
}
