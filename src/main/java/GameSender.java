/*
 * Encodes client requests for the game server. Each method creates a Packet with a fixed command
 * code, writes its arguments into the packet's out stream in a set order, and passes it to
 * connection.handle; some methods then close the packet. Write failures are caught and dropped, so
 * the packet is still handed over with whatever was written before the failure. One shared
 * instance comes from getInstance, and its connection field must be assigned before any send runs.
 * Some methods skip sending under guard conditions or add fields only for certain type values.
 */
import java.io.IOException;
import java.util.Vector;

public final class GameSender {
  /**
   * Starts as null and is never set here; every send method dereferences it, so the owner must
   * assign it first.
   */
  GameConnection connection;

  private static GameSender instance;

  public static GameSender getInstance() {
    // The instance is created lazily on the first call, and later calls return the same object.
    return (instance != null) ? instance : (instance = new GameSender());
  }

  /**
   * Payload is a count byte followed by 7 bytes per HitMark: count, x and y as shorts, then kind
   * as a byte. For example, two marks give 1 + 2*7 = 15 bytes.
   */
  public final void sendItemList(Vector items) {
    Packet m = new Packet((byte) -92);
    try {
      m.out.writeByte(items.size());
      new StringBuffer().append("size ddat gui len= ").append(items.size());
      for (int i = 0; i < items.size(); i++) {
        HitMark mark = (HitMark) items.elementAt(i);
        m.out.writeShort(mark.count);
        m.out.writeShort(mark.x);
        m.out.writeShort(mark.y);
        m.out.writeByte(mark.kind);
        new StringBuffer()
        .append("index = ").append(mark.count)
        .append(" x= ").append(mark.x)
        .append(" y= ").append(mark.y)
        .append(" type= ")
        .append(mark.kind);
      } 
    } catch (IOException iOException) {}
    this.connection.handle(m);
    m.close();
  }
  
  /**
   * The type byte always goes first. Type 1 adds code and type 2 adds an empty string; any other
   * type sends the type alone, and code is then ignored.
   */
  public final void sendOptionCodes(byte type, byte code) {
	  Packet m = new Packet((byte) -28);
	  try {
		  m.out.writeByte(type);
		  if (type == 1) {
			  m.out.writeByte(code);
		  }
		  if (type == 2) {
			  m.out.writeUTF("");
		  }
	  } catch (IOException iOException) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendOptionText(byte type, byte code, String text) {
	  Packet m = new Packet((byte) 8);
	  try {
		  m.out.writeByte(type);
		  m.out.writeByte(code);
		  m.out.writeUTF(text);
	  } catch (IOException iOException) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendEmpty() {
	  Packet m = new Packet((byte) 15);
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendText(String text) {
	  Packet m = new Packet((byte) 9);
	  try {
		  m.out.writeUTF(text);
	  } catch (IOException iOException) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendByteValue(int value) {
	  Packet m = new Packet((byte) 30);
	  try {
		  m.out.writeByte(value);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendSignal() {
	  Packet p = new Packet((byte) 29);
	  this.connection.handle(p);
	  p.close();
  }
  
  public final void sendIntValue(int value) {
	  Packet m = new Packet((byte) 32);
	  try {
		  m.out.writeInt(value);
	  } catch (IOException iOException) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendIntText(int id, String text) {
	  Packet m = new Packet((byte) 5);
	  try {
		  m.out.writeInt(id);
		  m.out.writeUTF(text);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
	  m.close();
  }

  /**
   * The payload is always the int 0, so the server sees a fixed 4-byte body.
   */
  public final void sendZeroInt() {
	  Packet m = new Packet((byte) 42);
	  try {
		  m.out.writeInt(0);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendByteOnly(byte b) {
	  Packet m = new Packet((byte) 58);
	  try {
		  m.out.writeByte(b);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
  }

  public final void sendTypedText(byte type, String text) {
	  Packet m = new Packet((byte) 122);
	  try {
		  m.out.writeByte(type);
		  if (type == 1) {
			  m.out.writeUTF(text);
		  }
	  } catch (IOException iOException) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendByteCode(byte code) {
	  Packet m = new Packet((byte) 83);
	  try {
		  m.out.writeByte(code);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendThreeTexts(String a, String b, String c) {
	  Packet m = new Packet((byte) 77);
	  try {
		  m.out.writeUTF(a);
		  m.out.writeUTF(b);
		  m.out.writeUTF(c);
	  } catch (IOException iOException) {}
	  this.connection.handle(m);
	  m.close();
  }

  /**
   * Nothing is sent while BattleScreen.aiMode or BattlePlayer.busy is true; the call simply
   * returns.
   */
  public final void sendShortPair(short a, short b) {
	  if (BattleScreen.aiMode||BattlePlayer.busy) {
		  return;
	  }
	  Packet m = new Packet((byte) 53);
	  try {
		  m.out.writeShort(a);
		  m.out.writeShort(b);
	  } catch (Exception exception) {}
	  this.connection.handle(m);
	  m.close();
  }
  
  public final void sendFlagInt(boolean flag, int id) {
	  Packet m = new Packet((byte) 78);
	  try {
		  m.out.writeBoolean(flag);
		  m.out.writeInt(id);
	  } catch (Exception exception) {}
	  this.connection.handle(m);
	  m.close();
  }

  /**
   * This one is blocked only by aiMode; BattlePlayer.busy does not stop it.
   */
  public final void sendByteGuarded(byte code) {
	  if (BattleScreen.aiMode) {
		  return;
	  }
	  Packet m = new Packet((byte) 26);
	  try {
		  m.out.writeByte(code);
	  } catch (Exception exception) {}
	  this.connection.handle(m);
	  m.close();
  }

  /**
   * Writes one byte per array element with no length prefix, so the receiver must already know how
   * many to expect. Each int is narrowed to a byte.
   */
  public final void sendGunChange(int[] gun) {
	  Packet m = new Packet((byte) 68);
	  try {
		  for (int i = 0; i < gun.length; i++) {
			  m.out.writeByte(gun[i]);
		  } 
	  } catch (Exception exception) {}
	  this.connection.handle(m);
	  m.close();
	  new StringBuffer().append("SendM changeGun ").append(gun.length);
  }

  public final void sendSmallByte(int value) {
	  Packet m = new Packet((byte) 56);
	  try {
		  m.out.writeByte(value);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  public final void sendIntCode(int code) {
	  Packet m = new Packet((byte) 34);
	  try {
		  m.out.writeInt(code);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  public final void sendBytePair(byte type, byte value) {
	  Packet m = new Packet((byte) 74);
	  try {
		  m.out.writeByte(type);
		  m.out.writeByte(value);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  /**
   * A null text is replaced by an empty string before it is written, so the string field is always
   * present.
   */
  public final void sendByteText(byte type, String text) {
	  text = (text == null) ? "" : text;
	  Packet m = new Packet((byte) 85);
	  try {
		  m.out.writeByte(type);
		  m.out.writeUTF(text);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  public final void sendTextOnly(String text) {
	  Packet m = new Packet((byte) 127);
	  try {
		  m.out.writeUTF(text);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  public final void sendBytePairAlt(byte first, byte second) {
	  Packet m = new Packet((byte) 90);
	  try {
		  m.out.writeByte(first);
		  m.out.writeByte(second);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }
  
  /**
   * Type 1 sends a count byte and then each int of s; for s = {5, 9} that is 1 + 1 + 8 = 10 bytes.
   * Type 0 sends value and flag instead. Any other type sends only the type byte.
   */
  public final void sendMixedPayload(byte type, int[] s, short value, byte flag) {
	  Packet m = new Packet((byte) 104);
	  try {
		  m.out.writeByte(type);
		  if (type == 1) {
			  m.out.writeByte(s.length);
			  for (int i = 0; i < s.length; i++) {
				  m.out.writeInt(s[i]);
			  }
		  } 
		  if (type == 0) {
			  m.out.writeShort(value);
			  m.out.writeByte(flag);
		  }
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }

  public final void sendFlagByte(byte b) {
	  Packet m = new Packet((byte) 110);
	  try {
		  m.out.writeByte(b);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }

  public final void sendPlatform() {
	  Packet m = new Packet((byte) 114);
	  try {
		  // A platform that is not defined goes as an empty string, so the packet keeps its string.
		  String platform = System.getProperty("microedition.platform");
		  m.out.writeUTF(platform != null ? platform : "");
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }

  public final void sendByteInt(byte type, int value) {
	  Packet m = new Packet((byte) -2);
	  try {
		  m.out.writeByte(type);
		  m.out.writeInt(value);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }

  public final void sendSubByte(byte value) {
	  Packet m = new Packet((byte) 116);
	  try {
		  m.out.writeByte(value);
	  } catch (Exception ie) {}
	  this.connection.handle(m);
  }

  /**
   * Ids 0 and -1 never reach the server or the cache.
   */
  public final void sendShort(short id) {
	  if (id == 0 || id == -1) {
		  return;
	  }
	  // Already available locally: apply it without asking the server
	  if (GameCanvas.iconCache.contains(id)) {
		  // The id is not sent when the image is already cached; the cached image is installed
		  // locally instead.
		  ServerLoader.setImage(id, GameCanvas.iconCache.getImage(id));
		  return;
	  }
	  Packet m = new Packet((byte) 115);
	  try {
		  m.out.writeShort(id);
	  } catch (Exception exception) {}
	  this.connection.handle(m);
  }

  public final void sendShortCode(short code) {
	  Packet m = new Packet((byte) 117);
	  try {
		  m.out.writeShort(code);
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendByteShort(byte type, short value) {
	  Packet m = new Packet((byte) 118);
	  try {
		  m.out.writeByte(type);
		  m.out.writeShort(value);
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendCodeByte(byte b) {
	  Packet m = new Packet((byte) 120);
	  try {
		  m.out.writeByte(b);
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendByteIntInt(byte type, int a1, int a2) {
	  Packet m = new Packet((byte) 126);
	  try {
		  m.out.writeByte(type);
		  // a1 is narrowed to a single byte; a2 follows as a byte for types 3 and 4 and as an int
		  // for type 2 (-1 when unused).
		  m.out.writeByte(a1);
		  // For example, type 2 gives a 6-byte payload, types 3 and 4 give 3 bytes, and every
		  // other type stops at 2.
		  if (type == 2) {
			  m.out.writeInt(a2);
		  }
		  if (type == 3) {
			  m.out.writeByte(a2);
		  }
		  if (type == 4) {
			  m.out.writeByte(a2);
		  }
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendByteTriple(byte b1, byte b2, byte b3) {
	  Packet m = new Packet((byte) -18);
	  try {
		  m.out.writeByte(b1);
		  m.out.writeByte(b2);
		  // b3 is written only when b2 is 2; otherwise the payload is the two bytes b1 and b2.
		  if (b2 == 2) {
			  m.out.writeByte(b3);
		  }
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  /**
   * Type 0 writes the type, the count, and then count pairs of int id and byte flag. For count = 3
   * that is 2 + 3*5 = 17 bytes, and ids and flags need at least count entries. Type 1 sends only
   * its type byte, and any other type sends an empty body.
   */
  public final void sendIdList(byte type, byte count, int[] ids, byte[] flags) {
	  Packet m = new Packet((byte) 17);
	  try {
		  if (type == 0) {
			  m.out.writeByte(type);
			  m.out.writeByte(count);
			  for (byte i = 0; i < count; i++) {
				  m.out.writeInt(ids[i]);
				  m.out.writeByte(flags[i]);
				  new StringBuffer().append("ID= ").append(ids[i]);
			  } 
		  } 
		  if (type == 1) {
			  m.out.writeByte(type);
		  } 
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendByteQuad(byte type, byte b1, byte b2, byte b3) {
	  Packet m = new Packet((byte) -3);
	  try {
		  m.out.writeByte(type);
		  // The three extra bytes go out only for type 1; otherwise the type byte stands alone.
		  if (type == 1) {
			  m.out.writeByte(b1);
			  m.out.writeByte(b2);
			  m.out.writeByte(b3);
		  } 
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }

  public final void sendEmptyCode() {
	  Packet m = new Packet((byte) -19);
	  this.connection.handle(m);
  }

  public final void sendConditionalTriple(byte type, byte b1, byte b2) {
	  Packet m = new Packet((byte) -12);
	  try {
		  m.out.writeByte(type);
		  // b1 and b2 are appended only for type 1.
		  if (type == 1) {
			  m.out.writeByte(b1);
			  m.out.writeByte(b2);
		  }
	  } catch (Exception ignore) {}
	  this.connection.handle(m);
  }
  
  public final void sendByteIntAlt(byte type, int value) {
	  Packet m = new Packet((byte) -14);
	  try {
		  m.out.writeByte(type);
		  // Although value is an int, it goes out as a single byte, so only its low eight bits
		  // arrive.
		  m.out.writeByte(value);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendByteFlag(byte type) {
	  Packet m = new Packet((byte) -17);
	  try {
		  m.out.writeByte(type);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendOptionalByte(byte type, byte code) {
	  Packet m = new Packet((byte) -23);
	  try {
		  m.out.writeByte(type);
		  // code is sent only when type is 1.
		  if (type == 1) {
			  m.out.writeByte(code);
		  }
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  /**
   * Sends a type byte followed by the amount as a 4-byte int.
   */
  public final void sendCountedGold(byte type, int count) {
	  new StringBuffer().append("Gop tien ").append(type).append(" soluong= ").append(count);
	  Packet m = new Packet((byte) -21);
	  try {
		  m.out.writeByte(type);
		  m.out.writeInt(count);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendByteIntB(byte type, int value) {
	  Packet m = new Packet((byte) -25);
	  try {
		  m.out.writeByte(type);
		  m.out.writeInt(value);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  public final void sendKick(int id) {
	  Packet m = new Packet((byte) 11);
	  try {
		  m.out.writeInt(id);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }

  // 22: the local fighter's shot (BattlePlayer); the server answers with its path in 22/84.
  public final void sendShot(short x, short y, short angle, byte power, byte spin, byte item) {
	  Packet m = new Packet((byte) 22);
	  try {
		  // The payload is three shorts and three bytes, 9 bytes in all, in the order x, y, angle,
		  // power, spin, item.
		  m.out.writeShort(x);
		  m.out.writeShort(y);
		  m.out.writeShort(angle);
		  m.out.writeByte(power);
		  m.out.writeByte(spin);
		  m.out.writeByte(item);
	  } catch (IOException e) {
	  }
	  this.connection.handle(m);
	  m.close();
  }
}
