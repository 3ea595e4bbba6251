/*
 * Shows the server's mobile-apps page in a WebView inside a retained fragment, and acts on the
 * app-related messages the service hands to it. On resume, on refresh and on a password-changed
 * message, encryptionCheckForRequestingAppListSync reads the stored policy. It then either loads
 * the page or shows an encryption prompt, which appears at most once until the next refresh. The
 * page can close the hosting activity through the "jb" JavaScript interface. Messages passed to
 * handleMessage open an app's link, request a download through the service's sync handler, or
 * install a downloaded package; a progress dialog stays up from the request until the download
 * message arrives.
 */
package net.rendador.notifymdm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.activity.dialogs.CustomAlertDialogBuilder;
import net.rendador.notifymdm.activity.dialogs.CustomProgressDialog;
import net.rendador.notifymdm.activity.dialogs.TextDialog;
import net.rendador.notifymdm.db.account.Account;
import net.rendador.notifymdm.db.account.AccountTableHelper;
import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.db.policy.PolicyTableHelper;
import net.rendador.notifymdm.lib.JsMobileAppsInterface;
import net.rendador.notifymdm.lib.security.PolicyAdmin;
import net.rendador.notifymdm.lib.security.knox.KnoxEMMPolicyAdmin;
import net.rendador.notifymdm.protocol.containers.AppContainer;
import net.rendador.notifymdm.services.NotifyMDMService;

public class MobileAppsViewActivity extends BaseFragment implements DialogInterface.OnDismissListener {

	public static final String TAG = "MobileAppsViewActivity";
	/**
	 * Taken from the service singleton in onCreateView; every later database, policy and sync call
	 * goes through it.
	 */
	private NotifyMDMService _serviceInstance = null;
	/**
	 * _progress covers an app download started by requestAppSync, while _pageLoadingProgress
	 * covers loading the apps page.
	 */
	private CustomProgressDialog _progress = null;
	private CustomProgressDialog _pageLoadingProgress = null;
	/**
	 * Keeps the encryption prompt from reappearing on every resume; only the refresh menu item
	 * clears it.
	 */
	private boolean _encryptionPromptedOnResume = false;
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String AUTHORIZATION_BASIC = "Basic ";
	private WebView _webView = null;
	/**
	 * Ids understood by showMobileAppsViewDialog.
	 */
	private static final int DIALOG_ID_TOO_LARGE = 0;
	private static final int DIALOG_ID_INVALID_LINK = 1;
	// Set when the web view state was restored, so the page is not reloaded
	private boolean _restarted = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (_webView != null) {
			_webView.saveState(outState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A non-null bundle means the fragment is being recreated. onCreateView has already
		// assigned _webView by now. Setting _restarted makes loadPage skip its cache clear and
		// fetch.
		if (savedInstanceState != null) {
			_webView.restoreState(savedInstanceState);
			_restarted = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps this fragment object and its fields, such as the prompt
		// flag, across activity recreation; the window is also kept awake while it is shown.
		setRetainInstance(true);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_serviceInstance = NotifyMDMService.getInstance();
		final View v = inflater.inflate(R.layout.mobile_apps_view, container, false);
		setHasOptionsMenu(true);
		_webView = (WebView) v.findViewById(R.id.webview);
		// JavaScript must be enabled for the page to call the jb interface registered below.
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.addJavascriptInterface(new JsMobileAppsInterface() {

			@Override
			@android.webkit.JavascriptInterface
			public void closeActivity() {
				getActivity().finish();
			}
		}, "jb");
		// A wide viewport with overview mode fits the page to the screen width when it is first
		// shown.
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setLoadWithOverviewMode(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.setVerticalScrollBarEnabled(true);
		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every navigation, including links on the apps page, inside
				// this WebView.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error dismisses the loading dialog and closes the whole activity
				// instead of showing an error page.
				if (_pageLoadingProgress != null) {
					_pageLoadingProgress.dismiss();
				}
				getActivity().finish();
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The load is cancelled before the user sees the message, so OK only closes the
				// dialog and the page stays unloaded.
				handler.cancel();
				final Context a = getActivity();
				CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(a);
				builder.setMessage(a.getString(R.string.SSL_ERROR)).setCancelable(true)
				.setPositiveButton(a.getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface di, final int id) {
						di.cancel();
					}
				});
				builder.create().show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Stays null until loadPage first creates the dialog.
				if (_pageLoadingProgress != null) {
					_pageLoadingProgress.dismiss();
				}
			}
		});
		_webView.setWebChromeClient(new WebChromeClient() {

		});
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The action bar arrived with API 11, so older releases get a separate menu resource.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			inflater.inflate(R.menu.mobile_apps_menu_action_bar, menu);
		else
			inflater.inflate(R.menu.mobile_apps_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			// Clearing both flags forces a full reload: the encryption prompt may show again, and
			// loadPage no longer treats the view as restored.
			_encryptionPromptedOnResume = false;
			_restarted = false;
			encryptionCheckForRequestingAppListSync();
		}
		// Every item is reported as consumed, not only refresh.
		return true;
	}

	/**
	 * Routes service messages by their what code: 32 to the link-or-download handler, 8 to the
	 * downloaded-package handler, and 30 to a new encryption check. Any other code is ignored.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == 32) {
			handleManageAppMessage(msg);
		} else if (msg.what == 8) {
			handleEnterpiseAppMessage(msg);
		} else if (msg.what == 30) {
			handlePasswordChangedMessage();
		}
	}

	/**
	 * Does nothing for a view restored from saved state. Otherwise it clears cache and history and
	 * shows the loading dialog unless one is already up. It then reloads the current URL or, on
	 * the first load, builds the URL from the stored account. onPageFinished or onReceivedError
	 * dismisses the dialog.
	 */
	private void loadPage() {
		if (_webView != null) {
			if (!_restarted) {
				_webView.clearCache(true);
				_webView.clearHistory();

				if (_pageLoadingProgress == null || !_pageLoadingProgress.isShowing()) {
					_pageLoadingProgress = new CustomProgressDialog(getActivity());
					_pageLoadingProgress.setMessage(getString(R.string.FILE_SHARE_ACTIVITY_RETRIEVING_APPS));
					_pageLoadingProgress.setTitle("");
					_pageLoadingProgress.setIndeterminate(true);
					_pageLoadingProgress.show();
				}
				// Once a page has been loaded the view holds its URL, so later calls just reload
				// it.
				if (_webView.getUrl() != null) {
					_webView.reload();
				} else {
					AccountTableHelper accTable = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
					if (accTable != null) {
						Account acc = accTable.getAccount();
						if (acc != null) {
							String URL = "";
							// The account's SSL flag picks the scheme; the host and the DeviceID
							// query value come from the account as stored.
							if (acc.getUseSSL()) {
								URL = "https://" + acc.getServerAddress() + "/mobile/apps.php?DeviceID=" + acc.getDeviceID();
							} else {
								URL = "http://" + acc.getServerAddress() + "/mobile/apps.php?DeviceID=" + acc.getDeviceID();
							}
							_webView.loadUrl(URL);
						}
					}
				}
			}
		}
	}

	/**
	 * Handles a finished download. It dismisses the download dialog, then reports denial or
	 * installs the file. When the bundle carries AppTooLarge instead of App, it shows the
	 * too-large dialog.
	 */
	private void handleEnterpiseAppMessage(Message msg) {
		dismissProgressDialog();
		Bundle b = msg.getData();
		if (b.containsKey("App")) {
			AppContainer appContainer = b.getParcelable("App");
			if (appContainer != null) {
				try {
					// Status 3: access to the app was denied
					if (appContainer.status == 3) {
						CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity());
						builder.setMessage(getString(R.string.FILE_SHARE_ACTIVITY_FILE_ACCESS_DENIED)).setCancelable(false)
								.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface di, final int id) {
										di.cancel();
									}
								});
						builder.create().show();
					} else {
						// The package is read from the app's private files directory under the
						// file name the container carries.
						File filePath = getActivity().getFileStreamPath(appContainer.fileName);
						Intent startIntent = new Intent(
								android.content.Intent.ACTION_VIEW);
						// When the account and policy call for a container install, the intent and
						// file go to the workspace policy admin instead of the system package
						// installer.
						if (isPackageToBeInstalledOnContainer()) {
							_serviceInstance.getKnoxWorkspacePolicyAdmin().installAppOnContainer(startIntent, filePath, appContainer.packageName, appContainer.version);
						} else {

							Uri fileUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
									Uri.fromFile(filePath)
									: FileProvider.getUriForFile(_serviceInstance.getServiceContext(),
									_serviceInstance.getServiceContext().getApplicationContext().getPackageName() + ".provider", filePath);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}

							startIntent.setDataAndType(
									fileUri,
									"application/vnd.android.package-archive");

							startActivity(startIntent);
						}
					}
				} catch (Exception e) {
					// Any failure here is only logged; the user sees no message.
					_serviceInstance.getLogUtilities().logException(e, TAG, " aGetAppThread.2");
				}
			}
		} else if (b.containsKey("AppTooLarge")) {
			showMobileAppsViewDialog(DIALOG_ID_TOO_LARGE);
		}
	}

	private void handleManageAppMessage(Message msg) {
		Bundle b = msg.getData();
		AppContainer appContainer = (AppContainer) b.getParcelable("AppInfo");
		// A non-empty link is opened in whatever app handles it; an empty link means the app is
		// fetched through the sync handler instead.
		if (!appContainer.link.contentEquals("")) {
			try {
				Intent internetIntent = new Intent(Intent.ACTION_VIEW);
				internetIntent.setData(Uri.parse(appContainer.link));
				internetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(internetIntent);
			} catch (Exception ex) {
				// startActivity throws, for instance, when no installed app can handle the link;
				// the invalid-link dialog is shown in that case.
				showMobileAppsViewDialog(DIALOG_ID_INVALID_LINK);
			}
		} else {
			requestAppSync(appContainer);
		}
	}

	private void handlePasswordChangedMessage() {
		encryptionCheckForRequestingAppListSync();
	}

	/**
	 * If SD-card encryption is required, the standard license code is "0" and external storage is
	 * unencrypted, it first prompts for SD encryption. It then loads the page when the policy's
	 * encryption check passes. Otherwise it shows a one-time dialog whose OK picks the
	 * device-encryption prompt. A missing table or policy is only logged.
	 */
	private void encryptionCheckForRequestingAppListSync() {
		final PolicyAdmin policyAdmin = _serviceInstance.getPolicyAdmin();
		final KnoxEMMPolicyAdmin emmPolicyAdmin = _serviceInstance.getKnoxEMMPolicyAdmin();
		final PolicyTableHelper policyTableHelper = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		if (policyTableHelper != null) {
			Policy policy = policyTableHelper.getPolicyInfo();
			if (policy != null) {
				AccountTableHelper accTable = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
				if (accTable != null) {
					Account account = accTable.getAccount();
					if (account != null && account.getKnoxStandardLicenseCode().equals("0") && !emmPolicyAdmin.isExternalStorageEncrypted()
							&& policy.getRequireStorageCardEncryption()) {
						// This prompt does not end the method; the validity check below still runs
						// right after it.
						policyAdmin.promptForKnoxStandardSDEncryption();
					}
				}
				boolean isValidEncryption = policyAdmin.isEncryptionValid(policy);
				if (isValidEncryption) {
					loadPage();
				} else {
					if (!_encryptionPromptedOnResume) {
						_encryptionPromptedOnResume = true;
						CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity());
						builder.setMessage(getString(R.string.LABEL_MOBILE_APPS_ENCRYPTION_PROMPT)).setCancelable(false)
								.setPositiveButton(getString(R.string.DIALOG_OK), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface di, final int id) {
										// The account is read again at click time; without an
										// account table, OK prompts for nothing.
										AccountTableHelper accTable = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
										if (accTable != null) {
											Account account = accTable.getAccount();
											if (account != null && account.getKnoxStandardLicenseCode().equals("0")
													&& !emmPolicyAdmin.isInternalStorageEncrypted()) {
												policyAdmin.promptForKnoxStandardDeviceEncryption();
											} else {
												policyAdmin.promptForEncryption();
											}
										}
									}
								});
						builder.create().show();
					}
				}
			} else {
				_serviceInstance.getLogUtilities().logString(TAG, "Unable to load Policy");
			}
		} else {
			_serviceInstance.getLogUtilities().logString(TAG, "Unable to load Policy Table");
		}
	}

	/**
	 * Each dialog is shown under its own fragment tag; an unknown id shows nothing.
	 */
	public void showMobileAppsViewDialog(int id) {
		FragmentManager fm = null;
		switch (id) {
			case DIALOG_ID_TOO_LARGE:
				fm = getActivity().getSupportFragmentManager();
				TextDialog td = new TextDialog(getActivity().getString(R.string.MOBILE_APPS_TOO_LARGE_ERROR));
				td.show(fm, "mobielapps_too_large");
				break;
			case DIALOG_ID_INVALID_LINK:
				fm = getActivity().getSupportFragmentManager();
				TextDialog td2 = new TextDialog(getActivity().getString(R.string.MOBILE_APPS_INVALID_LINK_ERROR));
				td2.show(fm, "mobielapps_invalid");
				break;
		}
	}

	private void requestAppSync(AppContainer appContainer) {
		// Nothing happens without the service; otherwise the download dialog is shown before the
		// sync handler is asked for the app.
		if (_serviceInstance != null) {
			showProgressDialog();
			_serviceInstance.getSyncHandler().requestAppSync(appContainer);
		}
	}

	public void showProgressDialog() {
		// Avoids stacking a second dialog over one that is still showing.
		if (_progress == null || !_progress.isShowing()) {
			_progress = CustomProgressDialog.show(getActivity(), "", getString(R.string.FILE_SHARE_ACTIVITY_DOWNLOADING_APP), true);
		}
	}

	public void dismissProgressDialog() {
		if (_progress != null) {
			_progress.dismiss();
		}
	}

	/**
	 * Returns true only when the account's premium license error code is 0 and the policy's
	 * create-container flag is set. For example, error code 5 gives false whatever the policy
	 * says.
	 */
	private boolean isPackageToBeInstalledOnContainer() {
		AccountTableHelper accountTableHelper = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		Account account = null;
		boolean createSecureInstallBundle = false;
		long knoxPremiumLicenseErrorCode = 0;
		if (accountTableHelper != null) {
			account = accountTableHelper.getAccount();
		}

		PolicyTableHelper policyTableHelper = (PolicyTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("PolicyTable");
		Policy policy = null;
		if (policyTableHelper != null) {
			policy = policyTableHelper.getPolicyInfo();
		}
		knoxPremiumLicenseErrorCode = account.getKnoxPremiumLicenseErrorCode();
		if (knoxPremiumLicenseErrorCode == 0) {
			createSecureInstallBundle = policy.getKnoxPremiumCreateContainer();
			if (createSecureInstallBundle) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		// Runs the encryption check, and so the page load, on every resume unless the account
		// still has to change its password; in that case message 30 triggers the check later.
		AccountTableHelper accTable = (AccountTableHelper) _serviceInstance.getMDMDBHelper().getTableHelper("AccountTable");
		if (accTable != null) {
			Account account = accTable.getAccount();
			if (account != null && !account.promptForChangePwd()) {
				encryptionCheckForRequestingAppListSync();
			}
		}
		super.onResume();
	}

	/**
	 * Called when a dialog this fragment listens to is dismissed, and cancels the sync handler's
	 * download.
	 */
	public void onDismiss(DialogInterface dialog) {
		_serviceInstance.getSyncHandler().cancelDownload();
	}

}
