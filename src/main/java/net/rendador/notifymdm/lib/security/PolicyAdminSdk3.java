/*
 * A policy admin that does nothing: each action is empty, and the admin-active, password and
 * encryption checks return true, so callers treat them as satisfied. The constructor's
 * addActiveAdmin call reaches the empty override below.
 */
package net.rendador.notifymdm.lib.security;

import net.rendador.notifymdm.db.policy.Policy;
import net.rendador.notifymdm.services.NotifyMDMService;

public class PolicyAdminSdk3 extends PolicyAdmin {

	public PolicyAdminSdk3(NotifyMDMService serviceInstance) {
		super(serviceInstance);

		this.addActiveAdmin();
	}

	@Override
	public void addActiveAdmin() {
		// do nothing
	}

	@Override
	public void applyDevicePolicy(Policy policy) {
		// do nothing
	}

	@Override
	public void removeActiveAdmin() {
		// do nothing
	}

	@Override
	public boolean isAdminActive() {
		// Reports active without any registration, since addActiveAdmin does nothing.
		return true;
	}

	@Override
	public void clearDevice(int force) {
		// do nothing
	}

	@Override
	public void lockNow() {
		// do nothing
	}

	@Override
	public boolean isPasswordValid() {
		return true;
	}

	@Override
	public void promptForEncryption() {

	}

	@Override
	public boolean isEncryptionValid(Policy policy) {
		return true;
	}

	@Override
	public void promptForKnoxStandardDeviceEncryption() {

	}

	@Override
	public void promptForKnoxStandardSDEncryption() {

	}

	@Override
	public void displayPasswordScreen() {

	}

	@Override
	public void removeWorkProfileIfNecessary(boolean forceIt) {
		// do nothing
	} 
}
