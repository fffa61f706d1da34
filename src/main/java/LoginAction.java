/*
 * Login callback that checks both fields, makes sure a connection exists, then writes a login
 * packet with the name, password and version to the connection. An empty name or an empty password
 * only shows a dialog and returns before any connect or send.
 */
import java.io.IOException;

final class LoginAction
  implements Callback
{
  private LoginScreen screen;
  
  LoginAction(LoginScreen loginScreen)
  {
    this.screen = loginScreen;
  }
  








  public final void execute()
  {
    // The name is lowercased and trimmed, so a whitespace-only name fails the empty check below;
    // the password is checked exactly as typed.
    String username = screen.userField.text.toLowerCase().trim();
    String password = screen.passField.text;
    if (username.equals("")) {
      GameCanvas.showMessage(Labels2.usernameMissing());return;
    }
    if (password.equals("")) {
      // The dialog's OK button runs FocusPasswordAction, which puts the focus back on the password
      // field.
      GameCanvas.dialogBox.setMessage(Labels2.passwordMissing(), null, new MenuItem(
        "OK", new FocusPasswordAction(screen)), null);
      GameCanvas.activeDialog = GameCanvas.dialogBox;
      return;
    }
    if (!ConnectionManager.getInstance().connected) { LoginScreen.connect();
    } else
      GameCanvas.showCancelDialog(Labels2.reconnectingMessage());
    // When providerCode is -1, an empty packet with command -26 goes through the connection ahead
    // of the login packet.
    if (zing4u.providerCode == -1) {
      GameSender providerSender = GameSender.getInstance();
      Packet providerPacket = new Packet((byte)-26);
      providerSender.connection.handle(providerPacket);
    }
    GameSender sender = GameSender.getInstance();
    String loginName = screen.userField.text.toLowerCase().trim();
    String loginPassword = screen.passField.text;
    String version = "2.3.8";
    Packet loginPacket = new Packet();
    // login request: name, password, client version
    try {
      loginPacket.out.writeUTF(loginName);
      loginPacket.out.writeUTF(loginPassword);
      loginPacket.out.writeUTF(version);
      sender.connection.handle(loginPacket);
      // The packet is closed only after the connection has handled it.
      loginPacket.close();
    }
    catch (IOException e) {}
  }
}
