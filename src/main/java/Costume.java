/*
 * Builds a character's outfit from a shared catalogue and draws it in layers. setPartGroups
 * installs the catalogue, a vector of Slot groups that each hold ItemList slots of Equipment
 * entries. findGroup, findPart and copyPart walk those three levels by group kind, slot id and
 * item id. The constructor copies five parts this way, and draw paints them around a body frame
 * taken from frames. The catalogue must be set before any lookup or construction.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Costume {
  public static Image[] images = new Image[10];
  
  public Equipment[] parts = new Equipment[5];
  
  public static Vector partGroups;
  
  /**
   * Body sprite strips indexed by a part's spriteSheet value; draw cuts each one into ten equal
   * rows, one per movement frame.
   */
  public static Image[] frames = new Image[10];
  
  static {
    new Vector();
  }
  
  public Costume() {}
  
  /**
   * Each row of costumeIds is {group, slot id, item id}, cast to byte, byte and short, and row i
   * fills parts[i]. At least five rows are needed, and a row that matches nothing leaves its part
   * null.
   */
  public Costume(short[][] costumeIds) {
    this.parts[0] = copyPart((byte) costumeIds[0][0], (byte) costumeIds[0][1], costumeIds[0][2]);
    this.parts[1] = copyPart((byte) costumeIds[1][0], (byte) costumeIds[1][1], costumeIds[1][2]);
    this.parts[2] = copyPart((byte) costumeIds[2][0], (byte) costumeIds[2][1], costumeIds[2][2]);
    this.parts[3] = copyPart((byte) costumeIds[3][0], (byte) costumeIds[3][1], costumeIds[3][2]);
    this.parts[4] = copyPart((byte) costumeIds[4][0], (byte) costumeIds[4][1], costumeIds[4][2]);
  }
  
  public static void setPartGroups(Vector groups) {
    Costume.partGroups = groups;
    new StringBuffer().append("GLASS SIZE= ").append(groups.size());
  }
  
  /**
   * Returns the first entry in glasses whose kind matches id, or null if none does. setPartGroups
   * must have been called first, or glasses is still null here.
   */
  public static Slot findGroup(byte id) {
    for (int i = 0; i < partGroups.size(); i++) {
      Slot g;
      if ((g = (Slot) partGroups.elementAt(i)) != null && g.kind == id)
        return g; 
    } 
    return null;
  }
  
  /**
   * Two linear scans in which the first match wins: first the slot list whose slotId equals type,
   * then the item whose itemId equals index. On success it writes group into the shared catalogue
   * entry's spriteSheet before returning it.
   */
  public static Equipment findPart(byte group, byte type, short index) {
    Slot partGroup;
    if ((partGroup = findGroup(group)) == null)
      return null; 
    ItemList slotList;
    int j = 0;
    findSlot: while (true) {
      if (j < partGroup.entries.size()) {
        ItemList candidate;
        if ((candidate = (ItemList) partGroup.entries.elementAt(j)) != null && candidate.slotId == type) {
          slotList = candidate;
          break findSlot;
        } 
        j++;
        continue;
      } 
      slotList = null;
      break;
    } 
    if (slotList == null)
      return null; 
    Equipment equip;
    j = 0;
    findItem: while (true) {
      if (j < slotList.items.size()) {
        Equipment candidateItem;
        if ((candidateItem = (Equipment) slotList.items.elementAt(j)) != null && candidateItem.itemId == index) {
          equip = candidateItem;
          break findItem;
        } 
        j++;
        continue;
      } 
      equip = null;
      break;
    } 
    if (equip == null)
      return null; 
    equip.spriteSheet = group;
    return equip;
  }
  
  /**
   * Returns a fresh Equipment holding the catalogue entry's field values, so changes to a worn
   * part leave the catalogue alone. Returns null when findPart finds nothing.
   */
  public static Equipment copyPart(byte group, byte type, short index) {
    Equipment copy = new Equipment();
    Equipment source;
    if ((source = findPart(group, type, index)) != null) {
      copy.spriteSheet = source.spriteSheet;
      copy.kind = source.kind;
      copy.itemId = source.itemId;
      copy.nameText = source.nameText;
      copy.expiryDays = source.expiryDays;
      copy.spriteX = source.spriteX;
      copy.spriteY = source.spriteY;
      copy.offsetX = source.offsetX;
      copy.offsetY = source.offsetY;
      copy.spriteW = source.spriteW;
      copy.spriteH = source.spriteH;
      copy.requiredLevel = source.requiredLevel;
      copy.slotCount = source.slotCount;
      copy.iconIndex = source.iconIndex;
      copy.sellPrice = source.sellPrice;
      copy.luongPrice = source.luongPrice;
      copy.ownerId = source.ownerId;
      copy.price = source.price;
      return copy;
    } 
    return null;
  }
  
  /**
   * Layer order sets the overlap: parts 0 and 4 go first, then the body frame, then parts 1, 2 and
   * 3 on top. Any exception ends drawing silently, so the layers after it are skipped.
   */
  public final void draw(Graphics g, int direction, int moving, int x, int y) {
    try {
      if (this.parts[0] != null)
        this.parts[0].drawPart(g, direction, moving, x, y); 
      if (this.parts[4] != null)
        this.parts[4].drawPart(g, direction, moving, x, y); 
      Image img = Costume.frames[this.parts[0].spriteSheet];
      int w = img.getWidth();
      // For a 40x300 strip, h = 30, and moving = 2 takes the row starting at y = 60. Anchor 33 is
      // HCENTER | BOTTOM, so x, y marks the bottom centre.
      int h = img.getHeight() / 10;
      g.drawRegion(img, 0, moving * h, w, h, direction, x, y, 33);
      if (this.parts[1] != null)
        this.parts[1].drawPart(g, direction, moving, x, y); 
      if (this.parts[2] != null)
        this.parts[2].drawPart(g, direction, moving, x, y); 
      if (this.parts[3] != null)
        this.parts[3].drawPart(g, direction, moving, x, y); 
    } catch (Exception exception) {}
  }
}
