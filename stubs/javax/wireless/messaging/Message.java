/*
 * STAND-IN for the JSR 120 messaging API (javax.wireless.messaging), which neither MicroEmulator
 * nor a registry supplies. Only what SmsSender uses is declared here.
 */
package javax.wireless.messaging;

/** A message to send through a MessageConnection. */
public interface Message {
}
