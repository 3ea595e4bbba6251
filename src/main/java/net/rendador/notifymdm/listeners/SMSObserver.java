package net.rendador.notifymdm.listeners;

/**
 * The text-message observer that NotifyMDMService declares; nothing creates one.
 */
public class SMSObserver
{
}
