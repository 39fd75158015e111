/*
 * Builds a fixed-length array of count tile images and draws them, plain or flipped or rotated.
 * The source image in image is cut into tiles by createShiftedTile and fillTiles, while loadTiles
 * and addCurrentImage add whole images. Every path goes through addTile, which fills slots in
 * order; once the last slot is filled it drops the source and returns false, ending the loops in
 * fillTiles and loadTiles.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileImage {

  private Image image;
  private Image[] tiles;
  private int index;

  public int transparentColor=0xff00ff;

  public int count;

  /**
   * Indexed by the flip argument of drawTileFlipped, so valid values are 0 to 7; 0 draws the tile
   * unchanged.
   */
  public static final short flipTable[] = {
    0,
    DirectGraphics.FLIP_VERTICAL,
    DirectGraphics.FLIP_HORIZONTAL,
    DirectGraphics.FLIP_VERTICAL | DirectGraphics.FLIP_HORIZONTAL,
    DirectGraphics.FLIP_VERTICAL | DirectGraphics.ROTATE_90,
    DirectGraphics.ROTATE_270,
    DirectGraphics.ROTATE_90,
    DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90,
  };

  public static boolean debug=false;

  public TileImage(Image image, int count){
    this.count=count;
    this.tiles=new Image[count];
    this.index=0;
    setImage(image);
    // Logs the native pixel format of the source only when debug is on and an image was given;
    // formats not listed log nothing.
    if(debug){
      if(image!=null)
      switch(DirectUtils.getDirectGraphics(image.getGraphics()).getNativePixelFormat()){
        case(-1): DebugLog.log("Pixel Format : TYPE_BYTE_1_GRAY_VERTICAL"); break;
        case(1): DebugLog.log("Pixel Format : TYPE_BYTE_1_GRAY"); break;
        case(2): DebugLog.log("Pixel Format : TYPE_BYTE_2_GRAY"); break;
        case(4): DebugLog.log("Pixel Format : TYPE_BYTE_4_GRAY"); break;
        case(8): DebugLog.log("Pixel Format : TYPE_BYTE_8_GRAY"); break;
        case(332): DebugLog.log("Pixel Format : TYPE_BYTE_332_RGB"); break;
        case(444): DebugLog.log("Pixel Format : TYPE_USHORT_444_RGB"); break;
        case(555): DebugLog.log("Pixel Format : TYPE_USHORT_555_RGB"); break;
        case(565): DebugLog.log("Pixel Format : TYPE_USHORT_565_RGB"); break;
        case(888): DebugLog.log("Pixel Format : TYPE_INT_888_RGB"); break;
        case(1555): DebugLog.log("Pixel Format : TYPE_USHORT_1555_ARGB"); break;
        case(4444): DebugLog.log("Pixel Format : TYPE_USHORT_4444_ARGB"); break;
        case(8888): DebugLog.log("Pixel Format : TYPE_INT_8888_ARGB"); break;
      }
    }
  }

  public final void release(){
    image=null;
    System.gc();
    try {
      Thread.sleep(1);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    DebugLog.log(""+this+" TileImage is Killed !");
  }

  public final int getTileWidth(int tile){
    return tiles[tile].getWidth();
  }

  public final int getTileHeight(int tile){
    return tiles[tile].getHeight();
  }

  /**
   * Returns false on the call that fills the last slot as well as on later calls, which add
   * nothing; a null image takes its slot as a 1x1 image of ARGB value 0. With count 2, the first
   * call returns true and the second false.
   */
  public final boolean addTile(Image img){
    if(index<count) {
      if(img == null){
          System.out.println("CSImageGprup : load image Error ! null img arg -_-!");
          tiles[index] = DirectUtils.createImage(1,1, 0);
      }
      else
          tiles[index] = img;
      index++;
    }
    if(index>=count){
      // no more tiles
      release();
      return false;
    }
    return true;
  }

  public final void setImage(Image img){
    image=img;
    System.gc();
    try {
      Thread.sleep(1);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public final boolean addCurrentImage(){
    return addTile(image);
  }

  /**
   * Drawing the source at (-x, -y) on a new tileWidth by tileHeight image copies the region whose
   * top-left is (x, y).
   */
  public final boolean createShiftedTile(int x, int y, int tileWidth, int tileHeight){
    Image img=DirectUtils.createImage(tileWidth, tileHeight, 0);
    DirectUtils.getDirectGraphics(img.getGraphics()).drawImage(image, -x, -y, 0, 0);
    return addTile(img);
  }

  /**
   * Walks the grid row by row with whole tiles only, so colWidth 70 and tileWidth 16 give 4
   * columns at startX, +16, +32 and +48; stops early once addTile reports the array full.
   */
  public final void fillTiles(int startX, int startY, int colWidth, int rowHeight, int tileWidth, int tileHeight){
    if(index<count) {
      for(int y=0; y<rowHeight/tileHeight; y++){
        for(int x=0; x<colWidth/tileWidth; x++){
          if(!createShiftedTile(startX+(x*tileWidth), startY+(y*tileHeight), tileWidth, tileHeight)){
            return;
          }
        }
      }
    }
  }

  public final void loadTiles(String path){
    if(index<count) {
      String filenames[]=DebugLog.split(path);
      for(int i=0; i<filenames.length; i++){
        setImage( DebugLog.loadImage(path, filenames[i]) );
        if(!addCurrentImage()){
          return; // no more tiles
        }
      }
    }
  }

  public final void drawTile(Graphics g, int tile, int x, int y){
    g.drawImage(tiles[tile], x, y, 0);
  }

  public final void drawTileFlipped(Graphics g, int tile, int x, int y, int flip){
    DirectUtils.getDirectGraphics(g).drawImage(tiles[tile], x, y, 0, flipTable[flip]);
  }


}
