/*
 * Static drawing, collision and loading helpers for the battle screens. The geometry methods work
 * only on their arguments and the Graphics passed in. drawScrollIndicator and drawImageStrip
 * change the clip region: the first ends with a full-screen clip, and the second puts the caller's
 * clip back. parseSpriteData and splitString turn a stage string into a flat int array. The show*
 * methods then use that array, the slot table, the saved stage and experience, and GameConfig to
 * build a list of image file names for a screen and pass it to ScreenLoader.load.
 */
package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only static methods and no state of its own; the screen builders read MainMID.store and
 * GameConfig on every call.
 */
public final class DrawUtil{
/**
* 画竖直滚动条及其滑块
* @param g                - 画布
* @param scroll_x         - 滚动条左上角x坐标
* @param scroll_y         - 滚动条左上角y坐标
* @param box_pos_y_start  - 滑块可移动区域距顶部的偏移
* @param box_pos_y_end    - 滑块可移动区域距底部的偏移
* @param cur_pos          - 当前位置
* @param groups           - 总组数
* @param scroll_bar       - 滚动条图片
* @param scroll_board     - 滑块图片
*/
public static final void drawScrollIndicator(Graphics g, int scroll_x, int scroll_y, int box_pos_y_start, int box_pos_y_end, int cur_pos, int groups, Image scroll_bar,Image scroll_board) {
        // Both images' sizes drive the layout: the bar height sets the track and the board width
        // is used to centre the slider.
        int bar_w     = scroll_bar.getWidth();
        int bar_h     = scroll_bar.getHeight();
        int board_w   = scroll_board.getWidth();
        int board_h   = scroll_board.getHeight();
        
        // The bar is drawn with a clip exactly its own size, so nothing outside the bar's
        // rectangle is touched.
        g.setClip(scroll_x, scroll_y, bar_w, bar_h);
        g.drawImage(scroll_bar, scroll_x, scroll_y, Graphics.LEFT | Graphics.TOP);

        // 计算滑块的位置，不超出滚动条底部
        int iPosOffset = 0;
        // The step per group is integer-divided first, so any remainder of the track is left
        // unused. Example: bar_h 100, start 5, end 5, groups 9 gives step 10, and cur_pos 3 gives
        // offset 5 + 30 = 35. A groups value of 0 throws ArithmeticException.
        iPosOffset = box_pos_y_start + cur_pos* ( (bar_h - box_pos_y_start - box_pos_y_end) / groups);
        // Only the bottom is clamped. With board_h 20 in the example, the highest allowed offset
        // is 100 - 5 - 20 = 75, so cur_pos 8 (offset 85) is pulled back to 75.
        if( iPosOffset > bar_h - box_pos_y_end - board_h ) {   
            iPosOffset = bar_h - box_pos_y_end - board_h;
        }
        
        // The clip is widened to the whole screen before the slider is drawn and is left that way,
        // so callers that need their own clip must set it again afterwards.
        g.setClip(0,0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The slider is centred across the bar: a bar 12 wide and a board 8 wide put the board 2
        // pixels in from the bar's left edge.
        g.drawImage(scroll_board, scroll_x + (bar_w - board_w) / 2, scroll_y + iPosOffset, Graphics.LEFT | Graphics.TOP);
    }

/**
* 按角度计算点的偏移坐标，角度以10度为单位查表
* @param srcPos[]    - x,y 源坐标
* @param radius      - 半径
* @param angle       - 角度
* @return            - 目标的x,y坐标，角度越界时为{0,0}
*/
public static final int[] rotatedOffset(int[] srcPos, int radius, int angle ) {
        int i;
        // Each row holds a pair of factors scaled by 1000; row i is used for angle values from
        // (i+1)*10 up to (i+1)*10+9.
        int sn[][] = {
                     {-984,173},    {-940,342},     {-866,500},
                     {-766,643},    {-643,766},     {-500,866},
                     {-342,940},    {-173,984},     {0,1000},
                     {173,984},     {342,940},      {500,866},
                     {643,766},     {766,643},      {866,500},
                     {940,342},     {984,173},      {1000,0},
                     {984,-173},    {940,-342},     {866,-500},
                     {766,-643},    {643,-766},     {500,-866},
                     {342,-940},    {173,-984},     {0,-1000},
                     {-173,-984},   {-342,-940},    {-500,-866},
                     {-643,-766},   {-766,-643},    {-866,-500},
                     {-940,-342},   {-984,-173},    {-1000,0},
                    };
        int[] ans = new int[2];
        
        // Integer division buckets the angle: 90 gives i = 8, 15 gives i = 0, and 370 gives i =
        // 36.
        i = angle/10 - 1;
        // Angles below 10 or from 370 up fall outside the 36 rows and return {0,0}, not srcPos, so
        // callers cannot tell this from a real result at the origin.
        if ( i<0 || i>=sn.length ) {
            return ans;
        }
        // The second factor of the row moves x and the first moves y, and adding 500 before
        // dividing by 1000 rounds. Example: angle 90, radius 50 uses {0,1000}, so x +=
        // (50000+500)/1000 = 50 and y += 500/1000 = 0.
        ans[0] = srcPos[0] + ( ( radius * sn[i][1] ) + 500 ) / 1000;             //target.x
        ans[1] = srcPos[1] + ( ( radius * sn[i][0] ) + 500 ) / 1000;             //target.y
        
        return ans;
    }

/**
* 判断圆与矩形是否相交
* @param c_x,c_y       - 圆心坐标
* @param c_r           - 圆的半径
* @param r_x,r_y,r_w,r_h - 矩形左上角坐标及宽高
* @return              - 相交返回true
*/
public static final boolean collidesCircleRect(int c_x,int c_y,int c_r,int r_x,int r_y,int r_w,int r_h) {
        // A negative radius, width or height counts as no contact, while zero sizes are still
        // tested.
        if( c_r<0 || r_w<0 || r_h<0 ) return false;
        
        // Half sizes come from a right shift, so odd sizes lose a pixel: a width of 21 gives a
        // half width of 10. The extended halves add the radius for the side bands.
        int r_w_2   = r_w>>1,r_h_2 = r_h>>1;
        int r_extrah_r = r_w_2+c_r, r_extrav_r = r_h_2+c_r;
        
        int r_c_x   = r_x + r_w_2;
        int r_c_y   = r_y + r_h_2;
        int abs_x = Math.abs(r_c_x - c_x );
        int abs_y = Math.abs(r_c_y - c_y );
        
        // The circle centre lies inside the rectangle, measured from the rectangle's centre on
        // each axis.
        if ( abs_x <= r_w_2 && abs_y <=r_h_2 ) {
            return true;
        }
        
        // The two side tests cover a centre lying beside or above/below the rectangle within one
        // radius, where the nearest point is on a straight edge and no distance calculation is
        // needed.
        if ( abs_x <=r_extrah_r && abs_y <= r_h_2) {
            return true;
        }
        
        if ( abs_x <=r_w_2 && abs_y <=r_extrav_r) {
            return true;
        }
        
        // Example: rect 0,0,20,20 has centre 10,10. A circle at 25,25 with radius 10 has offsets
        // 5,5, and 50 <= 100 means a hit. At 28,28 the offsets are 8,8, and 128 > 100 means a
        // miss.
        if ( abs_x <=r_extrah_r && abs_y <=r_extrav_r) { //角上的区域按圆心到矩形角的距离判断
            int x_off = abs_x - r_w_2,y_off = abs_y - r_h_2;
            if ( (x_off*x_off+y_off*y_off) <= (c_r*c_r) ) {
                return true;
            }
        }
        
        return false;
}

/**
 * Integer absolute value used by rectsOverlap; collidesCircleRect uses Math.abs for the same
 * thing.
 */
private static int abs(int a) {
    return a < 0 ? -a : a;
}

/**
* 判断两个矩形是否重叠
* @param r1_x,r1_y,r1_w,r1_h - 矩形r1左上角坐标及宽高
* @param r2_x,r2_y,r2_w,r2_h - 矩形r2左上角坐标及宽高
* @return                     - 重叠返回true
*/
public static final boolean rectsOverlap(int r1_x,int r1_y,int r1_w,int r1_h,int r2_x,int r2_y,int r2_w,int r2_h) {
        // Centres come from truncating half sizes, and the test then compares centre distance with
        // the mean of the sizes on each axis.
        int r1_c_x = r1_x + r1_w/2;
        int r1_c_y = r1_y + r1_h/2;
        int r2_c_x = r2_x + r2_w/2;
        int r2_c_y = r2_y + r2_h/2;
        
        // The comparison is strict, so rectangles that only share an edge do not overlap. r1
        // 0,0,10,10 and r2 10,0,10,10 have centres 10 apart against a limit of 10, so the result
        // is false.
        if ( abs( r1_c_x - r2_c_x) < abs((r1_w+r2_w)/2) && abs(r1_c_y - r2_c_y ) < abs((r1_h+r2_h)/2) ) {
            return true;
        }
        else {
            return false;
        }
}

/** 解析sprite数据：'#'前为4个基本数据，'#'后为以':'分隔、每个5个数的部件数据 **/
    public static int[] parseSpriteData(String sprite_str_data) {
        String[] sub_date1_strs = null;
        String[] sub_date2_strs = null;
        
        // A string without '#' has no part section and gives null; the show* callers then fail on
        // .length, so stage strings must contain '#'.
        if ( sprite_str_data.indexOf("#") < 0 ) {
            return null;
        }
        
        // The split uses the first '#': everything before it is the four base numbers and
        // everything after it is the part list, so any later '#' ends up inside a part.
        String sub_date1 = sprite_str_data.substring( 0, sprite_str_data.indexOf("#") );        //基本数据
        String sub_date2 = sprite_str_data.substring( sprite_str_data.indexOf("#") + 1 );  //部件数据
        
        if ( sub_date1 == null || sub_date2 == null ) {
            return null;
        }
        
        // Each ':'-separated piece is one part. The default stage string has six pieces.
        sub_date2_strs = splitString( sub_date2,":" );
        if( sub_date2_strs == null ) {
            return null;
        }
        
        // The array is sized before anything is parsed: 4 slots plus 5 per piece, so six pieces
        // give 34 ints, all starting at zero.
        int[] int_sprite_data_array = new int[4+5*sub_date2_strs.length]; 
        
        sub_date1_strs = splitString( sub_date1, "," );
        // When the base section does not have exactly four comma fields, the zeroed array is
        // returned, so part data is not read either.
        if( sub_date1_strs == null || sub_date1_strs.length != 4 ) {
            return int_sprite_data_array; //基本数据有误时返回未填充的数组
        }
        
            // Integer.parseInt throws NumberFormatException on a non-numeric or empty field, and
            // that ends parsing for the whole string.
            int_sprite_data_array[0] = Integer.parseInt( sub_date1_strs[0] );
            int_sprite_data_array[1] = Integer.parseInt( sub_date1_strs[1] );
            int_sprite_data_array[2] = Integer.parseInt( sub_date1_strs[2] );
            int_sprite_data_array[3] = Integer.parseInt( sub_date1_strs[3] );
        
        //每个部件5个数，格式不对的部件跳过
        for ( int i = 0; i < sub_date2_strs.length; i++ ) {
            
            // A piece that does not have exactly five fields, such as the empty piece left by a
            // trailing ':', is skipped. Its five slots stay zero, so later parts keep their index.
            String[] tmp_strs = splitString( sub_date2_strs[i], "," );
            
            if ( tmp_strs == null || tmp_strs.length != 5 ) {
                continue;
            }
            
        // Part i always fills slots 4+5i to 8+5i. In the default string, part 0 starts at index 4
        // with 30, and part 1 starts at index 9 with 31.
        int_sprite_data_array[4+i*5  ] = Integer.parseInt( tmp_strs[0] );
        int_sprite_data_array[4+i*5+1] = Integer.parseInt( tmp_strs[1] );
        int_sprite_data_array[4+i*5+2] = Integer.parseInt( tmp_strs[2] );
        int_sprite_data_array[4+i*5+3] = Integer.parseInt( tmp_strs[3] );
        int_sprite_data_array[4+i*5+4] = Integer.parseInt( tmp_strs[4] );
        }
        return int_sprite_data_array;
}
    
    /**字符串分割函数**/
    public static String[] splitString( String Str, String splitMark ) {
        // Splits on every occurrence of splitMark and keeps empty pieces: "a,,b" gives "a", "",
        // "b", and "" gives one empty piece.
        Vector tmpV =  new Vector();
        String[] pieces = null;
        
        while( Str.indexOf( splitMark )>= 0 ) {
            tmpV.addElement(Str.substring(0,Str.indexOf(splitMark) ) );
            // The rest of the string starts one character past the match, so the pieces come out
            // right only for a one-character mark, like the ',' and ':' used here. An empty mark
            // strips one character per pass until substring(1) on "" throws
            // StringIndexOutOfBoundsException.
            Str = Str.substring(Str.indexOf(splitMark)+1);
        }
        // The text after the last mark, or the whole string when there is no mark, is always
        // added, so at least one piece is returned.
        tmpV.addElement(Str);
        if ( tmpV.size() > 0 ) {
            pieces = new String[tmpV.size()];
            for ( int i = 0; i < tmpV.size(); i++ ) {
                pieces[i] = (String)tmpV.elementAt(i);
            }
        }
        tmpV.removeAllElements();
        return pieces;
    } 
    
    /** 上下翻转像素数据 **/
    public static int[] flipVertical(int[] rgbData, int width, int height) {
        // A new buffer of width*height is filled and swapped, so the caller's array is left
        // unchanged.
        int len=width*height;
        int[] buf1 = new int[len]; 
        // The copy length is rgbData.length: a longer array than width*height throws
        // ArrayIndexOutOfBoundsException, and a shorter one leaves the tail as zero pixels.
        System.arraycopy(rgbData,0, buf1,0, rgbData.length); 
         
        int temp=0; 
        // Row r is swapped with row height-1-r for the top half only. With height 5 that swaps
        // rows 0↔4 and 1↔3, and the middle row 2 stays in place.
        for(int row=0; row<height/2; row++){ 
            for(int col=0; col<width; col++){ 
                temp=buf1[row*width+col]; 
                buf1[row*width+col] = buf1[(height-row-1)*width+col]; 
                        buf1[(height-row-1)*width+col]=temp; 
                } 
        } 
        return buf1;
    }
    
   /** 左右翻转像素数据 **/
   public static int[] flipHorizontal(int[] rgbData, int width, int height) {
        int len=width*height;
        int[] buf1 = new int[len]; 
        System.arraycopy(rgbData,0, buf1,0, rgbData.length); 
        
        int temp=0; 
        // Column c is swapped with column width-1-c in every row. For an odd width the middle
        // column is not moved.
        for(int col=0; col<width/2; col++){ 
            for(int row=0; row<height; row++){ 
                temp=buf1[row*width+col]; 
                buf1[row*width+col] = buf1[row*width+(width-col-1)]; 
                        buf1[row*width+(width-col-1)]=temp; 
                } 
        } 
        return buf1;
    }
    
   /** 逐列裁剪绘制，画出水平镜像的图像 **/
   public static void drawImageStrip(Graphics g, Image image, int x, int y) {
        if (image == null ) return;
        
        int w = image.getWidth(),h = image.getHeight();
        int tx = x, ty = y;
        // The caller's clip is saved here because each column draw below replaces the clip
        // completely.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        for ( int i = 0; i < w; i++) {
            // A one-pixel-wide clip at screen column tx+i lets only one column of each draw show.
            // Because setClip replaces the clip rather than narrowing it, the caller's clip does
            // not limit these columns.
            g.setClip(tx+i, ty, 1, h);
            // Drawing at tx-w+1+2i puts image column w-1-i under screen column tx+i, which mirrors
            // the image. For w 3: i=0 draws at tx-2 and shows column 2, and i=2 draws at tx+2 and
            // shows column 0. This costs one drawImage per column.
            g.drawImage(image, tx - w+1+(i*2), ty, Graphics.LEFT | Graphics.TOP );
        }
        // Puts back the clip saved before the loop.
        g.setClip(clipX, clipY, clipW, clipH);
    }
   
   /** 列出设置界面所需图片并交给ScreenLoader **/
   public static  void showConfigView(Graphics  g,AudioHolder holder)
   {
		// Fixed image list for the settings screen. The order and names are handed to ScreenLoader
		// as they stand, and some names repeat lists used by other screens.
		String[] img ={"wz_p1.png","wz_p11.png","wz_p2.png","wz_p21.png","wz_p3.png","wz_p31.png","wz_p4.png","wz_p41.png","wz_p5.png","wz_p51.png"
					,"pz_d.png","bs.png","pz_k_4.png","sj_1.png","u_l1.png","sz1.png","sz2.png"
					,"pz_wz.png","wz_p6.png","b1.png","bt_2.png","gd_1.png","gd_2.png","b2.png","m_1.png","an_1.png"
					,"mj_cl.png","mj_cr.png","mj_cm.png"
					,"wz_p7.png","g0_s.png","g1_s.png","g2_s.png","g3_s.png","g4_s.png","g5_s.png","g6_s.png","g7_s.png","g8_s.png","g9_s.png"
					,"gai.png","wz_p12.png" ,"b3.png" ,"bjt.png","sj_2.png","sj_3.png","an_3.png","g0_s_h.png","g1_s_h.png","g2_s_h.png","g3_s_h.png","g4_s_h.png","g5_s_h.png","g6_s_h.png","g7_s_h.png","g8_s_h.png","g9_s_h.png"	,"pz_k_41.png"
					,"fd0.png","jianpan.png"
					};
					
				new BattleScreen2();
				ScreenData screenData;
				
				 // The settings screen passes no extra data and 0 as the numeric argument, the
				 // same as the other non-battle screens.
				 screenData = new ScreenData(img,"ConfigView",null,0,false);
				     ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
          
   }
   
   /** 列出菜单界面所需图片并交给ScreenLoader **/
   public static  void showMenuView(Graphics  g,AudioHolder holder)
   {
	   // Fixed image list for the menu screen, loaded the same way as the settings screen.
	   String[] img ={ "w_31.png","w_3.png", "gd_2.png", "gd_1.png", "w_5.png", "bt_1.png",
		   			"w_41.png","w_4.png","b1.png",
		   			"w_1.png", "fm.png", "w_2.png", "ws_1.png"	, "ws_2.png"	, "ws_3.png"	, "ws_4.png"	, "ws_5.png",	
		   			"an_1.png", "an_2.png"	,
		   			"sy_1.png", "sy_2.png",	
		   			"w_7.png",
		   			"ws_7.png","wz11_1.png",
		   			"ms.png","ms_1.png","ms_11.png","ms_2.png","ms_21.png",	"an_3.png", "tg.png"	,
		   			"jianpan.png"
		   			};
		ScreenData screenData;
		// ScreenData is labelled "MenuView" with no extra data.
		screenData = new ScreenData(img,"MenuView",null,0,false);
		ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
			
   }
   
       /** 按关卡、种族和单位列出战斗界面所需图片并交给ScreenLoader **/
       public static  void showPlayGame(Graphics  g,AudioHolder holder,int zzId,int[][] slotTable)
     {
             
           // Collects image names in order; duplicates are kept, for example when two slots belong
           // to the same group.
           Vector   Drawfile=new Vector();
           
           // Only the first column of each slot row is used here, as the unit id used for image
           // selection. Negative ids mean nothing is loaded for that slot.
           int[] iArray=new int[slotTable.length];
           for(int i=0;i<iArray.length;i++)
           {
               iArray[i]=slotTable[i][0];
           }
  				
  	     // The current stage is read from the store's "gk_curr" entry; a missing entry or
  	     // non-numeric text throws before any image is listed.
  	     int currentStage=Integer.parseInt(MainMID.store.get("gk_curr")[0]);     // 当前关卡
  	     System.out.println("当前关卡：" + currentStage);
  	     int[] parsedStage;
  	     
  	     if( GameConfig.stageMode ) {
		     // Stage data is laid out five stages per row: stage 7 reads stageData[1][2].
		     String sLevelState = GameConfig.stageData[ currentStage/5 ][currentStage%5];  //得到关的信息
		     parsedStage  = parseSpriteData( sLevelState);  //关的信息解析成sprite
  	     }
	     else{
	    	 // The built-in stage string has six parts whose first numbers are 30, 31, 33, 34, 36
	    	 // and 39.
	    	 parsedStage = parseSpriteData("7,0,80,80#30,20,20,80,20:31,30,30,150,200:33,20,20,140,20:34,10,20,140,40:36,20,30,180,20:39,10,20,150,60"); //默认关卡数据
	     }
	     
	     // One entry per part, taken from the first number of each part (index 4+5i). With the
	     // default string this gives {30,31,33,34,36,39}.
	     int[] dwid=new int[(parsedStage.length-4)/5];
            
  		for(int i=0;i<dwid.length;i++)
  		{
  			dwid[i]=parsedStage[i*5+4];
  		}
  		
  		//等级对应的经验值
       	int level = 0;
    	int[] exp_level = null;    	
    	// zzId 1 to 3 picks the matching experience and radar tables; any other value leaves level
    	// 0 and radar 0.
    	if( zzId==1 ) {
    		exp_level = GameConfig.ship1LevelExp;
    	}
    	else if( zzId==2 ) {
    		exp_level = GameConfig.ship2LevelExp;
    	}
    	else if( zzId==3 ) {
    		exp_level = GameConfig.ship3LevelExp;
    	}
    	if( exp_level != null ) {//玩家等级
    		// level ends as the last index whose threshold the stored "exp" is strictly above, and
    		// the scan stops at the first threshold not passed. With thresholds {0,100,300}: exp
    		// 150 gives level 1, and exp 100 gives level 0.
    		for( int i = 0 ; i < exp_level.length ;++i ) {
    			if( Integer.parseInt(MainMID.store.get("exp")[0]) > exp_level[i] ) {
    				level = i; 
    			}
    			else {
    				break;
    			}
    		}
    	}
    	
    	int radar =0;
    	// The radar value is looked up at the level index, so each radar table must be at least as
    	// long as the matching experience table.
    	if( zzId == 1 ) {
    		radar = GameConfig.ship1Radar[level];
    	}
    	else if( zzId == 2 ) {
    		radar = GameConfig.ship2Radar[level];
    	}
    	else if( zzId == 3) {
    		radar = GameConfig.ship3Radar[level];
    	}
           	   // Images every battle loads, whatever the race, slots or stage.
           	   Drawfile.addElement("hg.png");
    		   Drawfile.addElement("ca_1.png");
    		   Drawfile.addElement("ca_2.png");
    		  
    		   Drawfile.addElement("ysd_1.png");
    		   Drawfile.addElement("ysd_2.png");
    		   
    		   Drawfile.addElement("ysx_1.png");
    		   Drawfile.addElement("ysx_2.png");
    		   Drawfile.addElement("ysx_3.png");
    		   Drawfile.addElement("ysx_4.png");
    		   
    		   Drawfile.addElement("t.png");
    		   Drawfile.addElement("d.png");

    		   Drawfile.addElement("lv_1.png");
    		   Drawfile.addElement("hp_l.png");
    		   Drawfile.addElement("d_j.png");
    		   Drawfile.addElement("d_x.png");
    		   
    		   Drawfile.addElement("nl_1.png");
    		   Drawfile.addElement("nl_2.png");
    		   Drawfile.addElement("nl_3.png");
    		   


    		   Drawfile.addElement("an_1.png");
    		   Drawfile.addElement("an_3.png");
    		   Drawfile.addElement("gai.png");
    		   Drawfile.addElement("w_6.png");
    		   Drawfile.addElement("dhk.png");
    		   Drawfile.addElement("rentou.png");

    		   Drawfile.addElement("bos.png");
    		   Drawfile.addElement("bboss0.png");
        		   
    		   Drawfile.addElement("bboss1.png");
    		   Drawfile.addElement("bboss2.png");
    		   Drawfile.addElement("bboss3.png");
    		   Drawfile.addElement("bboss4.png");
    		   Drawfile.addElement("bboss5.png");
    		   Drawfile.addElement("bboss6.png");
    		   Drawfile.addElement("bboss7.png");

    		   Drawfile.addElement("shengli.png");
    		   Drawfile.addElement("shibai.png");
    		   Drawfile.addElement("queren.png");       // 确认
    		   Drawfile.addElement("fd0.png");
    		   
    		   Drawfile.addElement("bzz1.png");
    		   Drawfile.addElement("bzz2.png");
    		   Drawfile.addElement("bzz3.png");
    		   Drawfile.addElement("bzz4.png");
    		   Drawfile.addElement("bzz5.png");
    		   Drawfile.addElement("bzz6.png");
    		   Drawfile.addElement("jieshu.png");
    		   
    		   Drawfile.addElement("sj_3.png");
    		   Drawfile.addElement("jianpan.png");
    		   Drawfile.addElement("bg4.png");
    		   
    		   // Seven race-specific images. For a zzId outside 1 to 3 none of them are added.
    		   if(zzId==1){
    		        Drawfile.addElement("r1.png");
    		        Drawfile.addElement("r2.png");
    		        Drawfile.addElement("r3.png");
    		        Drawfile.addElement("rg1.png");
    		        Drawfile.addElement("rg2.png");
    		        Drawfile.addElement("rg3.png");
    		        Drawfile.addElement("zjishan.png");
    		   }else if(zzId==2){
    			   
    			    Drawfile.addElement("l1.png");
    		        Drawfile.addElement("l2.png");
    		        Drawfile.addElement("l3.png");
    		        Drawfile.addElement("lg1.png");
    		        Drawfile.addElement("lg2.png");
    		        Drawfile.addElement("lg3.png");
    		        Drawfile.addElement("zji_lan.png");
    		   }
              else if(zzId==3){
    			    Drawfile.addElement("m1.png");
    		        Drawfile.addElement("m2.png");
    		        Drawfile.addElement("m3.png");
    		        Drawfile.addElement("mg1.png");
    		        Drawfile.addElement("mg2.png");
    		        Drawfile.addElement("mg3.png");
    		        Drawfile.addElement("mmuji.png");
    		   }
    		   
    		   
    		   // id/2 chooses the group of images, so ids 2k and 2k+1 load the same set. The
    		   // mapping is 0→g0, 1→g8, 2→g6, 3→g1, 4→g4, 5→g2, 6→g3, 7→g5, 8→g7 and 9→g9. For
    		   // example, id 5 gives 5/2 = 2 and loads the g6 set, and ids from 20 up add nothing.
    		   for(int i=0;i<iArray.length;i++)
    		   {
    			   // This unbraced if covers the whole else-if chain below, so a negative id adds
    			   // nothing.
    			   if(iArray[i]>=0)
                     if( iArray[i]/2==0 )  {
    		                 Drawfile.addElement("g0_s.png");
    		                 Drawfile.addElement("g0_g_1.png");
    		                 Drawfile.addElement("g0_g_2.png");
    		                 Drawfile.addElement("g0_g_3.png");
    		                 Drawfile.addElement("g0_m_1.png");
    		                 Drawfile.addElement("g0_m_2.png");  
    		                 Drawfile.addElement("g0_m_3.png");  
    		                 Drawfile.addElement("g0_g_a.png");
                        }
                        else if( iArray[i]/2==3 ) {
                             Drawfile.addElement("g1_s.png");
                             Drawfile.addElement("g1_g_1.png");
                             Drawfile.addElement("g1_g_2.png");
                             Drawfile.addElement("g1_g_3.png");
                             Drawfile.addElement("g1_m_1.png");
                             Drawfile.addElement("g1_m_2.png");   
                             Drawfile.addElement("g1_m_a.png");  
                        }
                        else if( iArray[i]/2==5 ){
                             Drawfile.addElement("g2_s.png");  
                             Drawfile.addElement("g2_m_g_1.png");
                             Drawfile.addElement("g2_m_g_2.png");
                             Drawfile.addElement("g2_m_g_3.png");  
                             Drawfile.addElement("g2_m_g_a.png");
                        }
                         else if( iArray[i]/2==6 ) {
                             Drawfile.addElement("g3_s.png");   
                             Drawfile.addElement("g3_g_1.png");
                             Drawfile.addElement("g3_g_2.png");
                             Drawfile.addElement("g3_g_3.png");
                            	Drawfile.addElement("g3_g_4.png");
                            	Drawfile.addElement("g3_g_5.png");
                            	Drawfile.addElement("g3_g_6.png");
                            	Drawfile.addElement("g3_g_7.png");
                             Drawfile.addElement("g3_m_1.png");    
                             Drawfile.addElement("g3_m_2.png");      
                        } else if( iArray[i]/2==4 ){
                             Drawfile.addElement("g4_s.png");  
                             Drawfile.addElement("g4_g_1.png"); 
                             Drawfile.addElement("g4_g_2.png"); 
                             Drawfile.addElement("g4_g_3.png");
                             Drawfile.addElement("g4_g_4.png");
                             Drawfile.addElement("g4_g_5.png");
                             Drawfile.addElement("g4_m_1.png"); 
                             Drawfile.addElement("g4_m_2.png");
                             Drawfile.addElement("g4_g_a.png");  
                         }
                         else if( iArray[i]/2==7 ) {
                             Drawfile.addElement("g5_s.png");    
                             Drawfile.addElement("g5_g_1.png"); 
                             Drawfile.addElement("g5_g_2.png"); 
                             Drawfile.addElement("g5_g_3.png");
                             Drawfile.addElement("g5_m_1.png"); 
                              Drawfile.addElement("g5_g_a.png");  
                          }
                        
                       else if( iArray[i]/2==2  ) {
                             Drawfile.addElement("g6_s.png");   
                             Drawfile.addElement("g6_g_1.png");    
                             Drawfile.addElement("g6_g_2.png");  
                             Drawfile.addElement("g6_g_3.png");   
                             Drawfile.addElement("g6_g_4.png");   
                             Drawfile.addElement("g6_m_1.png");   
                             Drawfile.addElement("g6_m_2.png"); 
                             Drawfile.addElement("g6_g_a.png");  
                        }
                        else if( iArray[i]/2==8 ){
                             Drawfile.addElement("g7_s.png");    
                             Drawfile.addElement("g7_m_1.png");  
                             Drawfile.addElement("g7_m_2.png");  
                             Drawfile.addElement("g7_m_3.png");    
                             Drawfile.addElement("g7_m_g_1.png");    
                             Drawfile.addElement("g7_m_g_2.png");    
                             Drawfile.addElement("g7_m_g_3.png");    
                             Drawfile.addElement("g7_m_g_1_a.png");    
                        }
                        else if( iArray[i]/2==1 ) {
                              Drawfile.addElement("g8_s.png");    
                              Drawfile.addElement("g8_g_1.png");  
                              Drawfile.addElement("g8_g_2.png");    
                              Drawfile.addElement("g8_g_3.png");
                              Drawfile.addElement("g8_m_1.png");    
                              Drawfile.addElement("g8_m_2.png");    
                              Drawfile.addElement("g8_m_3.png");    
                              Drawfile.addElement("g8_g_a.png");    
                         }
                         else  if( iArray[i]/2==9 ) {
                              Drawfile.addElement("g9_s.png");    
                              Drawfile.addElement("g9_m_1.png");
                              Drawfile.addElement("g9_m_2.png");  
                              Drawfile.addElement("g9_m_g_1.png");    
                              Drawfile.addElement("g9_m_g_2.png");   
                              Drawfile.addElement("g9_m_g_3.png");   
                              Drawfile.addElement("g9_m_g_a.png");   
                        }
    		   }
    		   
    		  
    		   for(int i=0;i<dwid.length;i++)
    		   {
    			   // (id-30)/3 chooses the family and (id-30)%3 the variant. Id 31 adds fd1_a and
    			   // fd1_b, id 34 adds fd0_a plus the three fd0_*_b images, and id 47 adds fd2_a
    			   // and fd2_c. Because Java division truncates toward zero, ids 28 and 29 also
    			   // give quotient 0 with a negative remainder, so only fd1_a is added. Ids below
    			   // 28 or above 47 add nothing.
    			   if((dwid[i]-30)/3==0)
    			   {
    				   Drawfile.addElement("fd1_a.png");
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   Drawfile.addElement("fd1.png"); 
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   Drawfile.addElement("fd1_b.png");  
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   Drawfile.addElement("fd1_c.png");   
    	    			   }
    	    			   
    			   }
    			   else if((dwid[i]-30)/3==1)
    			   {
    				  
    				   Drawfile.addElement("fd0_a.png");   
    					 if((dwid[i]-30)%3==0)
        	    			   {
        	    				   
        	    				   Drawfile.addElement("fd0_1.png");    
        	    				   Drawfile.addElement("fd0_2.png");   
        	    				   Drawfile.addElement("fd0_3.png");    
        	    			   }
        	    			   else if((dwid[i]-30)%3==1)
        	    			   {
        	    				   
        	    				   Drawfile.addElement("fd0_1_b.png");  
        	    				   Drawfile.addElement("fd0_2_b.png");   
        	    				   Drawfile.addElement("fd0_3_b.png");     
        	    			   }
        	    			   else if((dwid[i]-30)%3==2)
        	    			   {
        	    				   
        	    				   Drawfile.addElement("fd0_1_c.png");   
        	    				   Drawfile.addElement("fd0_2_c.png");    
        	    				   Drawfile.addElement("fd0_3_c.png");  
        	    			   }
    			   }
    			   else if((dwid[i]-30)/3==2)
    			   {
    				   Drawfile.addElement("fd4_a.png");    
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4.png");        
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4_b.png");   
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4_c.png");   
    	    			   }
    			   }
                   else if((dwid[i]-30)/3==3)
    			   {
    				   
    				   Drawfile.addElement("fd5_a.png");     
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5.png");     
    	    			   }
    	    			   else  if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5_b.png"); 
    	    			   }
    	    			   else  if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5_c.png"); 
    	    			   }
    			   }
    			   else if((dwid[i]-30)/3==4)
    			   {
    				   
    				   Drawfile.addElement("fd3_a.png");  
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3.png");         
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3_b.png");      
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3_c.png");    
    	    			   }
    			   }
                   else if((dwid[i]-30)/3==5)
    			   {
    				   
    				   Drawfile.addElement("fd2_a.png");  
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2.png");    
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2_b.png");    
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2_c.png");  
    	    			   }
    			   }
                   
    			   
    		   }
    		   
    		   Drawfile.addElement("sz1.png");
    		   Drawfile.addElement("sz2.png");
    		   
    		   // Only exact radar values from 150 to 200 in steps of 10 add a radar image; any
    		   // other value, including 0, adds none.
    		   if(radar==150)
    		        Drawfile.addElement("ld_150.png");
    		   else if(radar==160)
    			    Drawfile.addElement("ld_160.png");
    		   else if(radar==170)
    			    Drawfile.addElement("ld_170.png");
    		   else if(radar==180)
    			    Drawfile.addElement("ld_180.png");
    		   else if(radar==190)
    			    Drawfile.addElement("ld_190.png");
    		   else if(radar==200)
    			    Drawfile.addElement("ld_200.png");
    		   Drawfile.addElement("sj_0.png");
    		   Drawfile.addElement("sj_30.png");
    		   Drawfile.addElement("sj_60.png");
    		   Drawfile.addElement("sj_90.png");
    		   Drawfile.addElement("sj_120.png");
    		   Drawfile.addElement("sj_150.png");
    		   Drawfile.addElement("sj_180.png");
    		   Drawfile.addElement("sj_210.png");
    		   Drawfile.addElement("sj_240.png");
    		   Drawfile.addElement("sj_270.png");
    		   Drawfile.addElement("sj_300.png");
    		   Drawfile.addElement("sj_330.png");
    		   Drawfile.addElement("b3.png");
    		   Drawfile.addElement("zd_sl.png");
    		   Drawfile.addElement("zd_sb.png");
    	
    		   Drawfile.addElement("yy.png");
    		   Drawfile.addElement("yy_c.png");
    		   Drawfile.addElement("yy_o.png");
    		   
    		   Drawfile.addElement("w_2.png");
    		   Drawfile.addElement("sj_1.png");
    		   Drawfile.addElement("jb.png");
    		   Drawfile.addElement("jy.png");
    // The Vector is copied into a String array in the same order, because ScreenData takes an
    // array of names.
    String[] imageNames=new String[Drawfile.size()];
    for(int i=0;i<Drawfile.size();i++)
    	imageNames[i] = (String)Drawfile.elementAt( i );
    
   
	ScreenData screenData;
	
	 // The race id and the original slotTable are passed on as extra data, and zzId also goes as
	 // the numeric argument, so the battle screen gets the same slot table this list was built
	 // from.
	 screenData = new ScreenData(imageNames,"PlayGame",new Object[]{new Integer(zzId),slotTable},zzId,false);
	     ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
       }
   
       
       
       /** 列出教学界面所需图片并交给ScreenLoader **/
       public static  void showJiaoXueView(Graphics  g,AudioHolder holder){
			 // Fixed image list for the tutorial screen, loaded like the settings and menu
			 // screens.
			 String[] imgs={"b1.png"
			 				,"bt_2.png"
			 				,"an_3.png"
			 				,"wz_p4.png"
			 				,"mj_cr.png"
			 				,"mj_cl.png"
			 				,"mj_cm.png"
			 				,"pz_k_4.png"
			 				,"wz_p6.png"
			 				,"wz_p7.png"
			 				,"b2.png"
			 				,"sz1.png"
			 				,"sz2.png"
			 				,"g0_s.png"
			 				,"g8_s.png"
			 				,"g6_s_h.png"
			 				,"g1_s_h.png"
			 				,"g4_s_h.png"
			 				,"b4.png", "sj_1.png","an_1.png","pz_k_41.png"
							,"jianpan.png"
			 				};
			ScreenData screenData;
			
			 // ScreenData is labelled "JiaoXueView" with no extra data.
			 screenData = new ScreenData(imgs,"JiaoXueView",null,0,false);
			     ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
 	}
       
       /** 列出教学战斗所需图片并交给ScreenLoader，只取第一个部件 **/
       public static  void showJiaoXuePlay(Graphics  g,AudioHolder holder,int zzId,int[][] slotTable)
       {
           // Builds the tutorial battle list the same way as showPlayGame, but with fewer shared
           // images and b4 in place of b3.
           Vector   Drawfile=new Vector();
           int[]iArray=new int[slotTable.length];
           for(int i=0;i<iArray.length;i++)
           {
               iArray[i]=slotTable[i][0];
           }
  			
  	     int currentStage=Integer.parseInt(MainMID.store.get("gk_curr")[0]);     // 当前关卡
  	     System.out.println("当前关卡：" + currentStage);
  	     int[] parsedStage;
  	     if( GameConfig.stageMode )
  	     {
		     String sLevelState = GameConfig.stageData[ currentStage/5 ][currentStage%5];  //得到关的信息
		     parsedStage  = parseSpriteData( sLevelState);  //关的信息解析成sprite
  	     }
	     else
	     {
	    	 parsedStage = parseSpriteData("7,0,80,80#30,20,20,80,20:31,30,30,150,200:33,20,20,140,20:34,10,20,140,40:36,20,30,180,20:39,10,20,150,60"); //默认关卡数据
	     }
  		// Only the first part's id is used, so the stage string needs at least one well-formed
  		// part. With the default string, id 30 adds fd1_a and fd1.
  		int[] dwid=new int[1];
  		for(int i=0;i<dwid.length;i++)
  		{
  			dwid[i]=parsedStage[i*5+4];
  		}
  		
  		//等级对应的经验值
       	int level = 0;
    	int[] exp_level = null;
    	if(zzId==1){
    		exp_level = GameConfig.ship1LevelExp;
    	}
    	else if(zzId==2){
    		exp_level = GameConfig.ship2LevelExp;
    	}
    	else if(zzId==3){
    		exp_level = GameConfig.ship3LevelExp;
    	}
    	// The same level scan as showPlayGame: the last threshold below the stored "exp", stopping
    	// at the first one not passed.
    	if(exp_level!=null){//玩家等级
    		for(int i=0;i<exp_level.length;++i){
    			if(Integer.parseInt(MainMID.store.get("exp")[0])>exp_level[i]){
    				level = i; 
    			}else{
    				break;
    			}
    		}
    	}
    	
    	int radar =0;
    	
    	if(zzId==1){
    		radar = GameConfig.ship1Radar[level];
    	}
    	else if(zzId==2){
    		radar = GameConfig.ship2Radar[level];
    	}
    	else if(zzId==3){
    		radar = GameConfig.ship3Radar[level];
    	}

    	   // The tutorial battle leaves out the result, boss and dialogue images that showPlayGame
    	   // lists.
    	   Drawfile.addElement("t.png");
    	   Drawfile.addElement("d.png");

    	   Drawfile.addElement("lv_1.png");
    	   Drawfile.addElement("hp_l.png");
    	   Drawfile.addElement("d_j.png");
    	   Drawfile.addElement("d_x.png");
    	   
    	   Drawfile.addElement("nl_1.png");
    	   Drawfile.addElement("nl_2.png");
    	   Drawfile.addElement("nl_3.png");

    	   
    	   Drawfile.addElement("bzz1.png");
    	   Drawfile.addElement("bzz2.png");
    	   Drawfile.addElement("bzz3.png");
    	   Drawfile.addElement("bzz4.png");
    	   Drawfile.addElement("bzz5.png");
    	   Drawfile.addElement("bzz6.png");
    	   
    	   Drawfile.addElement("an_3.png");
    	   
    	   Drawfile.addElement("jianpan.png");
    	   Drawfile.addElement("bg4.png");
    	   
    	   if(zzId==1){
    	        Drawfile.addElement("r1.png");
    	        Drawfile.addElement("r2.png");
    	        Drawfile.addElement("r3.png");
    	        Drawfile.addElement("rg1.png");
    	        Drawfile.addElement("rg2.png");
    	        Drawfile.addElement("rg3.png");
    	        Drawfile.addElement("zjishan.png");
    	   }else if(zzId==2){
    		   
    		    Drawfile.addElement("l1.png");
    	        Drawfile.addElement("l2.png");
    	        Drawfile.addElement("l3.png");
    	        Drawfile.addElement("lg1.png");
    	        Drawfile.addElement("lg2.png");
    	        Drawfile.addElement("lg3.png");
    	        Drawfile.addElement("zji_lan.png");
    	   }
          else if(zzId==3){
    		    Drawfile.addElement("m1.png");
    	        Drawfile.addElement("m2.png");
    	        Drawfile.addElement("m3.png");
    	        Drawfile.addElement("mg1.png");
    	        Drawfile.addElement("mg2.png");
    	        Drawfile.addElement("mg3.png");
    	        Drawfile.addElement("mmuji.png");
    	   }
    	   
    	   
    	   // Uses the same id/2 to image-group mapping as showPlayGame; negative ids add nothing.
    	   for(int i=0;i<iArray.length;i++)
    	   {
    		   if(iArray[i]>=0)
                 if( iArray[i]/2==0 )  {
    	                 Drawfile.addElement("g0_s.png");
    	                 Drawfile.addElement("g0_g_1.png");
    	                 Drawfile.addElement("g0_g_2.png");
    	                 Drawfile.addElement("g0_g_3.png");
    	                 Drawfile.addElement("g0_m_1.png");
    	                 Drawfile.addElement("g0_m_2.png");  
    	                 Drawfile.addElement("g0_m_3.png");  
    	                 Drawfile.addElement("g0_g_a.png");
                    }
                    else if( iArray[i]/2==3 ) {
                         Drawfile.addElement("g1_s.png");
                         Drawfile.addElement("g1_g_1.png");
                         Drawfile.addElement("g1_g_2.png");
                         Drawfile.addElement("g1_g_3.png");
                         Drawfile.addElement("g1_m_1.png");
                         Drawfile.addElement("g1_m_2.png");   
                         Drawfile.addElement("g1_m_a.png");  
                    }
                    else if( iArray[i]/2==5 ){
                         Drawfile.addElement("g2_s.png");  
                         Drawfile.addElement("g2_m_g_1.png");
                         Drawfile.addElement("g2_m_g_2.png");
                         Drawfile.addElement("g2_m_g_3.png");  
                         Drawfile.addElement("g2_m_g_a.png");
                    }
                     else if( iArray[i]/2==6 ) {
                         Drawfile.addElement("g3_s.png");   
                         Drawfile.addElement("g3_g_1.png");
                         Drawfile.addElement("g3_g_2.png");
                         Drawfile.addElement("g3_g_3.png");
                        	Drawfile.addElement("g3_g_4.png");
                        	Drawfile.addElement("g3_g_5.png");
                        	Drawfile.addElement("g3_g_6.png");
                        	Drawfile.addElement("g3_g_7.png");
                         Drawfile.addElement("g3_m_1.png");    
                         Drawfile.addElement("g3_m_2.png");      
                    } else if( iArray[i]/2==4 ){
                         Drawfile.addElement("g4_s.png");  
                         Drawfile.addElement("g4_g_1.png"); 
                         Drawfile.addElement("g4_g_2.png"); 
                         Drawfile.addElement("g4_g_3.png");
                         Drawfile.addElement("g4_g_4.png");
                         Drawfile.addElement("g4_g_5.png");
                         Drawfile.addElement("g4_m_1.png"); 
                         Drawfile.addElement("g4_m_2.png");
                         Drawfile.addElement("g4_g_a.png");  
                     }
                     else if( iArray[i]/2==7 ) {
                         Drawfile.addElement("g5_s.png");    
                         Drawfile.addElement("g5_g_1.png"); 
                         Drawfile.addElement("g5_g_2.png"); 
                         Drawfile.addElement("g5_g_3.png");
                         Drawfile.addElement("g5_m_1.png"); 
                          Drawfile.addElement("g5_g_a.png");  
                      }
                    
                   else if( iArray[i]/2==2  ) {
                         Drawfile.addElement("g6_s.png");   
                         Drawfile.addElement("g6_g_1.png");    
                         Drawfile.addElement("g6_g_2.png");  
                         Drawfile.addElement("g6_g_3.png");   
                         Drawfile.addElement("g6_g_4.png");   
                         Drawfile.addElement("g6_m_1.png");   
                         Drawfile.addElement("g6_m_2.png"); 
                         Drawfile.addElement("g6_g_a.png");  
                    }
                    else if( iArray[i]/2==8 ){
                         Drawfile.addElement("g7_s.png");    
                         Drawfile.addElement("g7_m_1.png");  
                         Drawfile.addElement("g7_m_2.png");  
                         Drawfile.addElement("g7_m_3.png");    
                         Drawfile.addElement("g7_m_g_1.png");    
                         Drawfile.addElement("g7_m_g_2.png");    
                         Drawfile.addElement("g7_m_g_3.png");    
                         Drawfile.addElement("g7_m_g_1_a.png");    
                    }
                    else if( iArray[i]/2==1 ) {
                          Drawfile.addElement("g8_s.png");    
                          Drawfile.addElement("g8_g_1.png");  
                          Drawfile.addElement("g8_g_2.png");    
                          Drawfile.addElement("g8_g_3.png");
                          Drawfile.addElement("g8_m_1.png");    
                          Drawfile.addElement("g8_m_2.png");    
                          Drawfile.addElement("g8_m_3.png");    
                          Drawfile.addElement("g8_g_a.png");    
                     }
                     else  if( iArray[i]/2==9 ) {
                          Drawfile.addElement("g9_s.png");    
                          Drawfile.addElement("g9_m_1.png");
                          Drawfile.addElement("g9_m_2.png");  
                          Drawfile.addElement("g9_m_g_1.png");    
                          Drawfile.addElement("g9_m_g_2.png");   
                          Drawfile.addElement("g9_m_g_3.png");   
                          Drawfile.addElement("g9_m_g_a.png");   
                    }
    	   }
    	   
    	  
    	   // Runs once, for the first part only, using the same family and variant arithmetic as
    	   // showPlayGame.
    	   for(int i=0;i<dwid.length;i++)
    	   {
    		   if((dwid[i]-30)/3==0)
    		   {
    			   Drawfile.addElement("fd1_a.png");
    				 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   Drawfile.addElement("fd1.png"); 
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   Drawfile.addElement("fd1_b.png");  
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd1_c.png");   
    	    			   }
    	    			   
    		   }
    		   else if((dwid[i]-30)/3==1)
    		   {
    			  
    			   Drawfile.addElement("fd0_a.png");   
    				 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd0_1.png");    
    	    				   Drawfile.addElement("fd0_2.png");   
    	    				   Drawfile.addElement("fd0_3.png");    
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd0_1_b.png");  
    	    				   Drawfile.addElement("fd0_2_b.png");   
    	    				   Drawfile.addElement("fd0_3_b.png");     
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd0_1_c.png");   
    	    				   Drawfile.addElement("fd0_2_c.png");    
    	    				   Drawfile.addElement("fd0_3_c.png");  
    	    			   }
    		   }
    		   else if((dwid[i]-30)/3==2)
    		   {
    			   Drawfile.addElement("fd4_a.png");    
    				 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4.png");        
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4_b.png");   
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd4_c.png");   
    	    			   }
    		   }
               else if((dwid[i]-30)/3==3)
    		   {
    				   
    				   Drawfile.addElement("fd5_a.png");     
    					 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5.png");     
    	    			   }
    	    			   else  if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5_b.png"); 
    	    			   }
    	    			   else  if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd5_c.png"); 
    	    			   }
    		   }
    		   else if((dwid[i]-30)/3==4)
    		   {
    			   
    			   Drawfile.addElement("fd3_a.png");  
    				 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3.png");         
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3_b.png");      
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd3_c.png");    
    	    			   }
    		   }
               else if((dwid[i]-30)/3==5)
    		   {
    			   
    			   Drawfile.addElement("fd2_a.png");  
    				 if((dwid[i]-30)%3==0)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2.png");    
    	    			   }
    	    			   else if((dwid[i]-30)%3==1)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2_b.png");    
    	    			   }
    	    			   else if((dwid[i]-30)%3==2)
    	    			   {
    	    				   
    	    				   Drawfile.addElement("fd2_c.png");  
    	    			   }
    		   }
               
    		   
    	   }
    	   
    	   Drawfile.addElement("sz1.png");
    	   Drawfile.addElement("sz2.png");
    	   
    	   // The radar image is chosen as in showPlayGame, and a console line is also printed for
    	   // radar 150.
    	   if(radar==150) {
    	        Drawfile.addElement("ld_150.png");
    	        System.out.println("雷达");
    	   }
    	   else if(radar==160) {
    		    Drawfile.addElement("ld_160.png");
    	   }
    	   else if(radar==170) {
    		    Drawfile.addElement("ld_170.png");
    	   }
    	   else if(radar==180) {
    		    Drawfile.addElement("ld_180.png");
    	   }
    	   else if(radar==190) {
    		    Drawfile.addElement("ld_190.png");
    	   }
    	   else if(radar==200) {
    		    Drawfile.addElement("ld_200.png");
    	   }
    	   Drawfile.addElement("sj_0.png");
    	   Drawfile.addElement("sj_30.png");
    	   Drawfile.addElement("sj_60.png");
    	   Drawfile.addElement("sj_90.png");
    	   Drawfile.addElement("sj_120.png");
    	   Drawfile.addElement("sj_150.png");
    	   Drawfile.addElement("sj_180.png");
    	   Drawfile.addElement("sj_210.png");
    	   Drawfile.addElement("sj_240.png");
    	   Drawfile.addElement("sj_270.png");
    	   Drawfile.addElement("sj_300.png");
    	   Drawfile.addElement("sj_330.png");
    	   Drawfile.addElement("b4.png");
    	   Drawfile.addElement("sj_1.png");
    	   Drawfile.addElement("jb.png");
    	   Drawfile.addElement("jy.png");
    String[] imageNames=new String[Drawfile.size()];
    for(int i=0;i<Drawfile.size();i++)
    	imageNames[i] = (String)Drawfile.elementAt( i );

	ScreenData screenData;
	 // The same extra data as the main battle, under the "JiaoXuePlay" label.
	 screenData = new ScreenData(imageNames,"JiaoXuePlay",new Object[]{new Integer(zzId),slotTable},zzId,false);
	     ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
       
    }
       
       /** 列出存档界面所需图片并交给ScreenLoader **/
       public static void showDangAnScreen(Graphics  g,AudioHolder holder)
       {
  		
  		// Fixed image list for the save screen: the race images for all three races plus unit and
  		// part images from every family, so nothing depends on the saved data.
  		String[] img ={		
                  "bt_3.png",
  	              "b1.png",
                  "wz_p8.png",
          		  "wz_p9.png",
          		  "wz_p10.png",
          		  "an_1.png",
          		  "k2.png",
          		  "gd_1.png",
          		  "gd_2.png",
          		  "da_kd1.png",
          		"da_kd2.png",
          		"da_kd3.png",
          		  "pz_k_5.png", 
			      "r1.png",
			      "r2.png",
			      "r3.png",
			      "l1.png",
			      "l2.png",
			      "l3.png",
			      "m1.png",
			      "m2.png",
			      "m3.png",    
			      
			      "g0_g_1.png",
			      "g0_g_2.png",
			      "g0_g_3.png",
			      
			      "g1_g_1.png",
			      "g1_g_2.png",
			      "g1_g_3.png",
			      
			      "g2_m_g_1.png",
			      "g2_m_g_2.png",
			      "g2_m_g_3.png",  
			
			      "g3_g_1.png",
			      "g3_g_2.png",
			      "g3_g_3.png",
			      "g3_g_4.png", 
			      "g3_g_5.png",
			      "g3_g_6.png",
			      "g3_g_7.png", 
			      
			      "g4_g_1.png",
			      "g4_g_2.png",
			      "g4_g_3.png",
			      "g4_g_4.png", 
			      "g4_g_5.png",  
			      
			      "g5_g_1.png",
			      "g5_g_2.png",
			      "g5_g_3.png", 
			      
			      "g6_g_1.png",    
			      "g6_g_2.png",  
			      "g6_g_3.png",   
			      "g6_g_4.png", 
			      
			      "g7_m_g_1.png",    
			      "g7_m_g_2.png",    
			      "g7_m_g_3.png",    
			      
			      "g8_g_1.png",  
			      "g8_g_2.png",    
			      "g8_g_3.png",
			      
			      "g9_m_g_1.png",
			      "g9_m_g_2.png",  
			      "g9_m_g_3.png", 
			      
			      "fd1.png",
	   			  "fd1_b.png",
	   			  "fd1_c.png",
			      "fd0_1.png",
	    		  "fd0_1_b.png",
	    		  "fd0_1_c.png",
	   			   "fd0_2_b.png",
	   			   "fd0_2_c.png",
	   			  "fd0_2.png",
	   			  "fd0_3.png",
	   			  "fd0_3_b.png",	
	   			  "fd0_3_c.png", 
	   			  "fd4.png"   , 
	   			  "fd4_b.png"   , 
	   			  "fd4_c.png"   , 
	   			  "fd5.png"     ,  
	   			  "fd5_b.png"     ,  
	   			  "fd5_c.png",  
	   			  "fd3.png",    
	   			  "fd3_b.png",    
	   			  "fd3_c.png",  
	   			  "fd2.png"  , 
	   			  "fd2_b.png"   , 
	   			  "fd2_c.png" ,
	   			  "bt_1.png" ,
             "mj_cr.png",
         	   "mj_cl.png",
         	   "mj_cm.png",
         	   "jianpan.png"
  		};
  		
  		new BattleMenu();
  		ScreenData screenData;
  		
  		 // ScreenData is labelled "DangAnScreen" with no extra data.
  		 screenData = new ScreenData(img,"DangAnScreen",null,0,false);
  		     ScreenLoader.load(AudioHolder.current, screenData, g,holder,true);
             
       }
       
       

}
