package net.rendador.notifymdm.db.certificates;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import net.rendador.notifymdm.db.BaseTableHelper;
import net.rendador.notifymdm.db.MDMDBHelper;
import net.rendador.notifymdm.lib.crypto.Base64;
import net.rendador.notifymdm.services.NotifyMDMService;

/**
 * The CA certificates downloaded from the server and waiting to be installed on the device.
 */
public class CertificateTableHelper extends BaseTableHelper {

	public static final String TABLE_NAME 	= "CACertTable";

	/*
	 * The device's trusted CA store.
	 */
	private static final String CA_STORE 	= "AndroidCAStore";


	public CertificateTableHelper(MDMDBHelper dbHelper) {
		super(dbHelper);
	}

	@Override
	public void clearTable() {
		_dbHelper.clearTable(TABLE_NAME);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getCreateStatement() {
		StringBuffer 		buffer = new StringBuffer();

		buffer.append("CREATE TABLE IF NOT EXISTS ");
		buffer.append(TABLE_NAME);
		buffer.append(" ( ");
		buffer.append(Certificate.CERT);
		buffer.append(" TEXT ); ");

		return buffer.toString();
	}

	@Override
	protected ArrayList<String> getUpdateStatementList(int oldVersion) {
		ArrayList<String> retVal = new ArrayList<String>();

		if (oldVersion < 36) 
		{
			retVal.add(getCreateStatement());
		}

		return retVal;
	}

	/**
	 * Returns every stored certificate, in stored order; an empty array when there are none.
	 */
	public Certificate[] getAllCertificates() {
		ArrayList<Certificate> certificates = new ArrayList<Certificate>();
		Cursor cursor = null;

		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.addOpenCursor();

			try {
				cursor = _dbHelper.getAllRecords(TABLE_NAME);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContentValues cv = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, cv);
						certificates.add(new Certificate(cv));
					}
				}
			} catch (Exception e) {
				NotifyMDMService.getInstance().getLogUtilities().logException(e, "CertificateTableHelper", "getAllCertificates Exception");
			} finally {
				if (cursor != null)
					cursor.close();
			}

			_dbHelper.subtractOpenCursor();
			_dbHelper.closeDatabase();
		}

		return certificates.toArray(new Certificate[certificates.size()]);
	}

	/**
	 * Returns the first stored certificate, or null when there is none.
	 */
	public Certificate getFirstCertificate() {
		Certificate[] certificates = getAllCertificates();
		return certificates.length > 0 ? certificates[0] : null;
	}

	/**
	 * Deletes the stored certificate with this text.
	 */
	public void removeCertificate(String certAsString) {
		synchronized (DB_LOCK_OBJ) {
			_dbHelper.openDatabase();
			_dbHelper.deleteRecord(TABLE_NAME, Certificate.CERT + " = ?", new String[] { certAsString });
			_dbHelper.closeDatabase();
		}
	}

	/**
	 * True when the device's trusted CA store holds this certificate.
	 * @param certAsString PEM text or Base 64 encoded DER.
	 */
	public boolean IsCertificateInstalled(String certAsString) {
		boolean retVal = false;
		try {
			byte[] certData;
			if (certAsString.contains("-----BEGIN")) {
				certData = certAsString.getBytes(StandardCharsets.US_ASCII);
			} else {
				certData = Base64.decode(certAsString);
			}
			java.security.cert.Certificate cert = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certData));

			KeyStore caStore = KeyStore.getInstance(CA_STORE);
			caStore.load(null, null);
			retVal = (caStore.getCertificateAlias(cert) != null);
		} catch (Exception e) {
			NotifyMDMService.getInstance().getLogUtilities().logException(e, "CertificateTableHelper", "IsCertificateInstalled Exception");
		}
		return retVal;
	}
}
