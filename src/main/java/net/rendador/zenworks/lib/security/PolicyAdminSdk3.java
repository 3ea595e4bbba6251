package net.rendador.zenworks.lib.security;

import net.rendador.zenworks.db.policy.Policy;
import net.rendador.zenworks.services.ZENworksService;

/**
 * SDK 3 (Cupcake) device policy controller.
 * 
 * This controller is a no-op.
 *
 */
public class PolicyAdminSdk3 extends PolicyAdmin {
	
	public PolicyAdminSdk3(ZENworksService serviceInstance) {
		super(serviceInstance);
		// Calls the overridden method, which does nothing here.
		addActiveAdmin();
	}

	public void addActiveAdmin() {
	}
	
	public void applyDevicePolicy(Policy policy) {
	}
	
	public void removeActiveAdmin() {

	}

	public void lockNow() {
	}
	
	public void clearDevice(int flags) {
		// no-op clear
	}

	public boolean isAdminActive(){
		// Always reports active, so admin-gated callers proceed, even though every action in this
		// class is empty.
		return true;
	}

	public boolean isPasswordValid() {
		// Always valid, because no password policy is enforced at this level.
		return true;
	}


	public void displayPasswordScreen() {

	}
	
	/*
	 * The encryption check always passes for this controller.
	 */
	public boolean isEncryptionValid(Policy policy) {
		return true;
	}
	
	/*
	 * Prompt the user to encrypt their device 
	 */
	public void promptForEncryption(){
		//No-op.
	}
	
}
