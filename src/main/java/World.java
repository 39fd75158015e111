import javax.microedition.lcdui.Graphics;

/**
 * Holds the state of an entire 2D game world.
 */

public class World extends MessagePool {
  private int tick;

  public boolean blockedX=false;
  public boolean blockedY=false;

  /** Tile maps used in the world. */
  private TileMap tileMaps[];

  /** All sprites used in the world. */
  private Sprite sprites[];

  /** Scroll buffers used as views. */
  private ScrollBuffer views[];

  public int backgroundColor=0x00ffffff;
  public int highlightColor=0xffff0000;
  public int outlineColor=0xffff0000;

  /** Draw outlines of sprites and tiles. */
  public boolean showOutline=false;

  /** How this sprite can step up obstacles. */
  public short stepX=0;
  public short stepY=1;
  public boolean climbEnabled=true;

  /** Maximum number of steps it can climb. */
  public short maxStepHeight=4;

  /** Collision box indices used for the checks. */
  private short bodyBox=1;
  private short footBox=1;
  private short stepBodyBox=2;
  private short stepFootBox=2;

  public World(){
     tick=0;
  }

  public void setTileMaps(TileMap[] tm){
      tileMaps = tm;
  }

  public final void setViews(ScrollBuffer[] sb){
      views = sb;
  }

  public final void setSprites(Sprite[] spr){
      sprites = spr;
  }

  /**
   * Every view is rebuilt from tile map 0 only.
   */
  public final void updateViews(){
    for(int i = 0; i < views.length; i++){
        views[i].reset();
        drawView(i, 0);
    }
  }

  /**
   * Redraws the whole back buffer of a view from the tile map.
   * Here y walks columns and x walks rows; buffer cells are offset by colShift and rowShift, while
   * map cells start at colWrap and rowWrap.
   */
  private final void drawView(int i, int map) {
      if(!views[i].useBuffer){
        return;
      }

      Graphics bgGraphics;
      bgGraphics=views[i].backGraphics;

      short colShift = views[i].colShift;
      short rowShift = views[i].rowShift;
      short wrapCol = views[i].colWrap;
      short wrapRow = views[i].rowWrap;

      for(int y=0; y<views[i].colsWithMargin; y++){
        for(int x=0; x<views[i].rowsWithMargin; x++){
          if(!showOutline){
            tileMaps[map].drawCell(bgGraphics, colShift+y, rowShift+x, views[i].wrapColumn(wrapCol+y), views[i].wrapRow(wrapRow+x));
          } else {
            tileMaps[map].drawCellWithSprite(bgGraphics, colShift+y, rowShift+x, views[i].wrapColumn(wrapCol+y), views[i].wrapRow(wrapRow+x), highlightColor);
          }
        }
      }
  }

  /**
   * Returns true only when the stepped walk is stopped by a collision. Returns false for an
   * inactive sprite, a zero offset, or a free target, and the sprite is then left at the target.
   */
  public final boolean moveSprite(int number, int map, int offsetX, int offsetY){
    if(!sprites[number].active){
      return false;
    }

    if(offsetX == 0 && offsetY == 0){
        return false;
    }

    sprites[number].translate(offsetX, offsetY);

    // Nothing to resolve if the target position is free.
    if(!collides(number, bodyBox, bodyBox, false, map, false)){
      return false;
    }

    // Probes up to maxStepHeight steps of (stepX, stepY) from the blocked target, then undoes all
    // of the probe steps.
    if(climbEnabled){
      for(int j=maxStepHeight; j>0; j--) {
        sprites[number].translate(-stepX, -stepY);
        if (!collides(number, bodyBox, bodyBox, false, map, false)) return false;
      }

      sprites[number].translate(stepX * maxStepHeight, stepY * maxStepHeight);
    }

    // Back to the start position, then walk the offset one unit at a time.
    sprites[number].translate(-offsetX, -offsetY);

    int unitsX, unitsY, stepsNeeded;
    unitsX = Math.abs(offsetX);
    unitsY = Math.abs(offsetY);

    if(unitsX > unitsY) {
      stepsNeeded=unitsX;
    } else {
      stepsNeeded=unitsY;
    }
    int s, dx, dy;
    // stepsNeeded is never 0 here, because a zero offset has already returned. For example, an
    // offset of (4, -4) makes 4 steps of (1, -1), and (4, -2) makes (1, 0), (1, -1), (1, 0) and
    // (1, -1).
    for(s=0; s<stepsNeeded; s++){
      dx=offsetX*(s+1)/stepsNeeded-offsetX*s/stepsNeeded;
      dy=offsetY*(s+1)/stepsNeeded-offsetY*s/stepsNeeded;
      sprites[number].translate(dx, dy);
      // A sprite with canStep also checks the step boxes, against tiles only when the map has
      // hasScroll.
      if (collidesWithTiles(number, bodyBox, map, true)
          || collidesWithAnySprite(number, bodyBox, bodyBox, true)
          || (sprites[number].canStep && tileMaps[map].hasScroll && collidesWithTiles(number, stepBodyBox, map, true))
          || (sprites[number].canStep && collidesWithAnySprite(number, stepBodyBox, stepBodyBox, true))
        ) {
       // The sprite ends on the last free position before the hit.
       sprites[number].translate(-dx, -dy);
       return true; // Stopped from collision
      }
    }
    return false; // moved okay
  }

  /**
   * Same walk as moveSprite, but it tests tiles only and never other sprites.
   */
  public final boolean moveWithStep(int number, int map, int offsetX, int offsetY){
    if(!sprites[number].active){
      return false;
    }

    // Anti Cut For Ground Layer
    if (collidesWithTiles(number, bodyBox, map, true)) { // anti ground cut body
        sprites[number].translate(-stepX, -stepY);
        DebugLog.log("Anti Cut Body !");
    }
    if (tileMaps[map].hasScroll && collidesWithTiles(number, stepBodyBox, map, true)) { // anti ground cut step
        sprites[number].translate(-stepX, -stepY);
        DebugLog.log("Anti Cut Step !");
    }

    if(offsetX == 0 && offsetY == 0){
        return false;
    }

    sprites[number].translate(offsetX, offsetY);

    if(!collidesWithTiles(number, bodyBox, map, false)){
      return false;
    }

    if(climbEnabled){
      for(int j=maxStepHeight; j>0; j--) {
        sprites[number].translate(-stepX, -stepY);
        if (!collidesWithTiles(number, bodyBox, map, false)) return false;
      }

      sprites[number].translate(stepX * maxStepHeight, stepY * maxStepHeight);
    }

    sprites[number].translate(-offsetX, -offsetY);

    int unitsX, unitsY, stepsNeeded;
    unitsX = Math.abs(offsetX);
    unitsY = Math.abs(offsetY);

    if(unitsX > unitsY) {
      stepsNeeded=unitsX;
    } else {
      stepsNeeded=unitsY;
    }
    int s, dx, dy;
    for(s=0; s<stepsNeeded; s++){
      dx=offsetX*(s+1)/stepsNeeded-offsetX*s/stepsNeeded;
      dy=offsetY*(s+1)/stepsNeeded-offsetY*s/stepsNeeded;
      sprites[number].translate(dx, dy);
      if (collidesWithTiles(number, bodyBox, map,true)
          || (sprites[number].canStep && tileMaps[map].hasScroll && ( collidesWithTiles(number, stepBodyBox, map, true) ))
        ) {
       sprites[number].translate(-dx, -dy);
       return true; // Stopped from collision
      }
    }
    return false; // moved okay
  }

  /**
   * Scrolls one pixel per call, with all of Y done before X, so no single scroll is larger than
   * the view.
   */
  private final void moveViewTowards(int view, int map, int toX, int toY){
    int dx=0, dy=0;

    if(toX>views[view].scrollX){
      dx=1;
    }
    if(toX<views[view].scrollX){
      dx=-1;
    }
    if(toY>views[view].scrollY){
      dy=1;
    }
    if(toY<views[view].scrollY){
      dy=-1;
    }

    int pixelsX, pixelsY;
    pixelsX=Math.abs(toX-views[view].scrollX);
    pixelsY=Math.abs(toY-views[view].scrollY);
    int p;
    for(p=0; p<pixelsY; p++){
      scrollView(view, map, 0, dy);
    }
    for(p=0; p<pixelsX; p++){
      scrollView(view, map, dx, 0);
    }
  }

  public final void moveView(int view, int map, int toX, int toY){
    int offsetX=toX-views[view].scrollX;
    int offsetY=toY-views[view].scrollY;

    // A jump larger than the view in either axis goes pixel by pixel; a smaller jump is applied in
    // one scroll.
    if(Math.abs(offsetX) > views[view].viewWidth || Math.abs(offsetY) > views[view].viewHeight){
      // trying to move the view immediately is not allowed
      // move it pixel by pixel instead

      moveViewTowards(view, map, toX, toY);

    } else {
      // We can move the view without having to move it smoothly

      scrollView(view, map, offsetX, offsetY);
    }
  }

  /**
   * Scrolls a view, clamped to the tile map bounds, and redraws the
   * buffer margins that wrapped around.
   * The requested offset is cut so the view stays inside the map. With scrollX 10 and offsetX -15,
   * x is -10, landing at 0. With map width 320, viewWidth 128 and scrollX 180, an offset of 20 is
   * cut to 12.
   */
  public final void scrollView(int view, int map, int offsetX, int offsetY){
    if(offsetX==0 && offsetY==0){
      return;
    }

    int x=0, y=0;

    int newScrollX, newScrollY;

    newScrollX=views[view].scrollX+offsetX;
    newScrollY=views[view].scrollY+offsetY;

    if(newScrollX<0){
      // clamp to the left edge
      x=0-views[view].scrollX;
    } else if(newScrollX+views[view].viewWidth>tileMaps[map].getPixelWidth()){
      // clamp to the right edge
      x=(tileMaps[map].getPixelWidth()-views[view].viewWidth)-views[view].scrollX;
    } else {
      x=offsetX;
    }

    if(newScrollY<0){
      y=0-views[view].scrollY;
    } else if(newScrollY+views[view].viewHeight>tileMaps[map].getPixelHeight()){
      y=(tileMaps[map].getPixelHeight()-views[view].viewHeight)-views[view].scrollY;
    } else {
      y=offsetY;
    }

    // Already at the edge in both axes, so there is nothing to redraw.
    if(x==0 && y==0){
      return;
    }

    offsetX=x;
    offsetY=y;

    if(Math.abs(offsetX) > views[view].viewWidth || Math.abs(offsetY) > views[view].viewHeight){
      // trying to move the view immediately is not allowed
      // move it pixel by pixel instead

      moveViewTowards(view, map, views[view].scrollX+offsetX, views[view].scrollY+offsetY);

    } else {
      // We can move the view without having to move it smoothly

      // First update the scroll data
      views[view].scroll(offsetX, offsetY);

      if(!views[view].useBuffer){
        return;
      }

      Graphics bgGraphics;
      bgGraphics=views[view].backGraphics;

      // Has the buffer wrapped around? Redraw the margins that did.
      if(views[view].wrappedRight){
        // The newly exposed columns are redrawn at the end of the buffer, taken from the map
        // columns just before colWrap.
        int startX=views[view].colShift+views[view].colsWithMargin-views[view].wrapCols, startY=views[view].rowShift, startMapX=views[view].colWrap-views[view].wrapCols, startMapY=views[view].rowWrap;
        for(int i=0; i<views[view].wrapCols; i++){
          for(int j=0; j<views[view].rowsWithMargin; j++){
            if(!showOutline){
              tileMaps[map].drawCell(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j));
            } else {
              tileMaps[map].drawCellWithSprite(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j), highlightColor);
            }
          }
        }
        // Each flag is cleared after its redraw, so the next scroll redraws only new wraps.
        views[view].wrappedRight=false;
      }
      if(views[view].wrappedLeft){
        // Newly exposed columns on the left come from map columns tilesAcross+1 past colWrap.
        int startX=views[view].colShift, startY=views[view].rowShift, startMapX=views[view].colWrap+(views[view].tilesAcross+1), startMapY=views[view].rowWrap;
        for(int i=0; i<views[view].wrapCols; i++){
          for(int j=0; j<views[view].rowsWithMargin; j++){
            if(!showOutline){
              tileMaps[map].drawCell(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j));
            } else {
              tileMaps[map].drawCellWithSprite(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j), highlightColor);
            }
          }
        }
        views[view].wrappedLeft=false;
      }
      if(views[view].wrappedDown){
        int startX=views[view].colShift, startY=views[view].rowShift+views[view].rowsWithMargin-views[view].wrapRows, startMapX=views[view].colWrap, startMapY=views[view].rowWrap-views[view].wrapRows;
        for(int i=0; i<views[view].colsWithMargin; i++){
          for(int j=0; j<views[view].wrapRows; j++){
            if(!showOutline){
              tileMaps[map].drawCell(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j));
            } else {
              tileMaps[map].drawCellWithSprite(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j), highlightColor);
            }
          }
        }
        views[view].wrappedDown=false;
      }
      if(views[view].wrappedUp){
        int startX=views[view].colShift, startY=views[view].rowShift, startMapX=views[view].colWrap, startMapY=views[view].rowWrap+(views[view].tilesDown+1);
        for(int i=0; i<views[view].colsWithMargin; i++){
          for(int j=0; j<views[view].wrapRows; j++){
            if(!showOutline){
              tileMaps[map].drawCell(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j));
            } else {
              tileMaps[map].drawCellWithSprite(bgGraphics, startX+i, startY+j, views[view].wrapColumn(startMapX+i), views[view].wrapRow(startMapY+j), highlightColor);
            }
          }
        }
        views[view].wrappedUp=false;
      }
    }

  }

  /**
   * Does the given box of the sprite collide with tiles or with another sprite?
   */
  public final boolean collides(int sprite, int box, int otherBox, boolean insideOnly, int tileMap, boolean useOriginalXY){
    // Returns true when the box hits tiles or another sprite.
    if((collidesWithTiles(sprite, box, tileMap, useOriginalXY) || collidesWithAnySprite(sprite, box, otherBox, insideOnly))){
		return true; // collision sprite tile
	} else {
		return false;
	}
  }

  public final boolean collidesWithSprite(int first, int firstBox, int other, int otherBox, boolean insideOnly){
      if(sprites[first].collidable && sprites[other].collidable){
        if(insideOnly && Sprite.boxesOverlap(sprites[first], firstBox, sprites[other], otherBox)){
          return true;
        }
        if(!insideOnly && Sprite.boxesOverlapMoved(sprites[first], firstBox, sprites[other], otherBox)){
          return true;
        }
      }

      return false;
  }

  public final boolean collidesWithAnySprite(int first, int firstBox, int otherBox, boolean insideOnly){
    // A box of type 0 never collides.
    if(!sprites[first].collidable || sprites[first].boxes[firstBox].type == 0){
      return false;
    }

    int i;
    // The sprite itself, inactive sprites and non-collidable sprites are skipped; the first
    // overlap found ends the scan.
    for (i = sprites.length -1; i >= 0; --i) {
      if(first!=i && sprites[i].active && sprites[i].collidable){
        if(insideOnly && Sprite.boxesOverlap(sprites[first], firstBox, sprites[i], otherBox)){
          return true;
        }
        if(!insideOnly && Sprite.boxesOverlapMoved(sprites[first], firstBox, sprites[i], otherBox)){
          return true;
        }
      }
    }
    
    return false;
  }

  public final boolean collidesWithTiles(int sprite, int box, int map, boolean useOriginalXY){
    // Tile collision is checked only for tileCollidable sprites with a box type other than 0.
    if(!sprites[sprite].tileCollidable || sprites[sprite].boxes[box].type == 0){
      return false;
    }

    int tileX, tileY, sx, sy, w, h, i, j;
    tileX=sprites[sprite].x+sprites[sprite].boxes[box].x;
    tileY=sprites[sprite].y+sprites[sprite].boxes[box].y;

    sx=tileX/tileMaps[map].tileWidth;
    sy=tileY/tileMaps[map].tileHeight;
    // Covers every cell the box can touch when it is not aligned to the grid; a 16-pixel box on
    // 8-pixel tiles checks 3 columns.
    w=((sprites[sprite].boxes[box].width-1)/tileMaps[map].tileWidth)+2;
    h=((sprites[sprite].boxes[box].height-1)/tileMaps[map].tileHeight)+2;
  
    
    for (j = sy; j < sy + h; ++j) {
      for (i = sx; i < sx + w; ++i) {
        // The bounds use tileIds sizes to index spriteIds, so both arrays need the same
        // dimensions. Cells outside the map never collide.
        if (i >= 0 && i <= tileMaps[map].tileIds[0].length - 1 && j >= 0 && j <= tileMaps[map].tileIds.length - 1) {
          // Only cells whose spriteIds value is above 0 have a collision shape.
          if (tileMaps[map].spriteIds[j][i] > 0) {
            if (Sprite.overlapsTile(sprites[sprite], box, tileMaps[map].sprites[tileMaps[map].spriteIds[j][i]], i * tileMaps[map].tileWidth, j * tileMaps[map].tileHeight, useOriginalXY)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Simply draws the foreground of tiles.
   *
   * @param g This is where the maps are drawn.
   * @param view The view through which the maps are drawn.
   */

  private final void drawTiles(Graphics g, int view){
    // Maps are drawn from last to first. The +2 covers partly visible tiles at both edges, e.g.
    // viewWidth 128 with 16-pixel tiles gives 9 columns.
    for (int mapN = tileMaps.length -1; mapN >= 0; --mapN) {
        int j, i, startI, startJ, lengthI, lengthJ;
        startI=views[view].scrollX/tileMaps[mapN].tileWidth;
        startJ=views[view].scrollY/tileMaps[mapN].tileHeight;
        lengthI=((views[view].viewWidth-1)/tileMaps[mapN].tileWidth)+2;
        lengthJ=((views[view].viewHeight-1)/tileMaps[mapN].tileHeight)+2;

        for(j=startJ; j<startJ+lengthJ; j++){
          for(i=startI; i<startI+lengthI; i++){
            tileMaps[mapN].drawForeground(g, i, j, (i * tileMaps[mapN].tileWidth) - views[view].scrollX + views[view].screenX, (j * tileMaps[mapN].tileHeight) - views[view].scrollY + views[view].screenY);
              if(showOutline){
                tileMaps[mapN].drawForegroundSprite(g, i, j, (i * tileMaps[mapN].tileWidth) - views[view].scrollX + views[view].screenX, (j * tileMaps[mapN].tileHeight) - views[view].scrollY + views[view].screenY, highlightColor);
              }
          }
        }
    }
  }

  /**
   * Draws all layers of tiles, plus all visible sprites to the screen.
   * Uses the view's back buffer when `useBuffer` is on.
   * Render view viewport in standard position.
   * screenX and screenY position viewport on screen
   */

  public final void renderView(Graphics g, int view){
    int oldClipX, oldClipY, oldClipW, oldClipH;
    // The caller's clip is saved here and restored at the end, so the view clip does not leak out.
    oldClipX=g.getClipX();
    oldClipY=g.getClipY();
    oldClipW=g.getClipWidth();
    oldClipH=g.getClipHeight();
    g.setClip(views[view].screenX, views[view].screenY, views[view].viewWidth, views[view].viewHeight);

    if(views[view].useBuffer){
      views[view].paint(g);
    } else {
      drawTiles(g, view);
    }


    int i;
    for (i = sprites.length -1; i >= 0; --i) {
      // Only sprites whose box lies strictly inside the scrolled view are drawn; drawn records the
      // result for this frame.
      if(sprites[i].visible && sprites[i].x + sprites[i].boxRight < views[view].scrollX + views[view].viewWidth && sprites[i].x + sprites[i].boxLeft > views[view].scrollX && sprites[i].y + sprites[i].boxBottom < views[view].scrollY + views[view].viewHeight && sprites[i].y + sprites[i].boxTop > views[view].scrollY){
        sprites[i].drawn=true;
        // clipX and clipY turn world coordinates into screen coordinates for this view.
        sprites[i].clipX=-views[view].scrollX + views[view].screenX;
        sprites[i].clipY=-views[view].scrollY + views[view].screenY;
        sprites[i].render(g);
        if(showOutline){
          sprites[i].renderOutline(g, outlineColor);
        }
      } else {
        sprites[i].drawn=false;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }

  /**
   * Same culling and clipping as renderView, but for the given objects only, with no tiles drawn.
   * Render view viewport in standard position.
   * screenX and screenY position viewport on screen
   */
  public final void renderViewWith(Graphics g, int view, Sprite objects[]){
    int oldClipX, oldClipY, oldClipW, oldClipH;
    oldClipX=g.getClipX();
    oldClipY=g.getClipY();
    oldClipW=g.getClipWidth();
    oldClipH=g.getClipHeight();
    g.setClip(views[view].screenX, views[view].screenY, views[view].viewWidth, views[view].viewHeight);

    int i;
    for (i = objects.length -1; i >= 0; --i) {
      if(objects[i].visible && objects[i].x + objects[i].boxRight < views[view].scrollX + views[view].viewWidth && objects[i].x + objects[i].boxLeft > views[view].scrollX && objects[i].y + objects[i].boxBottom < views[view].scrollY + views[view].viewHeight && objects[i].y + objects[i].boxTop > views[view].scrollY){
        objects[i].drawn=true;
        objects[i].clipX=-views[view].scrollX + views[view].screenX;
        objects[i].clipY=-views[view].scrollY + views[view].screenY;
        objects[i].render(g);
        if(showOutline){
          objects[i].renderOutline(g, outlineColor);
        }
      } else {
        objects[i].drawn=false;
      }
    }

    g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
  }

  public int toScreenX(int view, int x){
      return (x-views[view].scrollX + views[view].screenX);
  }

  public int toScreenY(int view, int y){
      return (y-views[view].scrollY + views[view].screenY);
  }

  /**
     * Advances the world tick and processes pending messages.
   */

  public final void update(){
      tick++;

      tickMessages();
  }

  public int getTick(){
      return tick;
  }

}
