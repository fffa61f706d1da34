/*
 * STAND-IN for the JSR 120 messaging API (javax.wireless.messaging), which neither MicroEmulator
 * nor a registry supplies. Only what SmsSender uses is declared here.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
