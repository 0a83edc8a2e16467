import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ObstacleManager
{
	
	
	private GameCanvas game;
	
	/**
	 * Holds Obstacle instances only. The casts in save and render depend on this.
	 */
	public Vector entries;
    /**
     * Keeps the row table from the last populate call; it is not cleared between calls.
     */
    private int[][] layout;
	public ObstacleManager(GameCanvas canvas)
	{
		this.game = canvas;
		entries = new Vector();
		// Obstacle.init() runs once for each manager that is created, before any obstacle is
		// added.
		Obstacle.init();
	}
			
		   
	
	public final void save(DataOutputStream ds)
	{
		try {
			// The count goes first so that load knows how many records follow. If this write
			// fails, the error is only printed and the records are still written.
			ds.writeInt(entries.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(int i = 0; i < entries.size(); i++)
		{
			Obstacle obstacle = (Obstacle) entries.elementAt(i);
			// Every entry still in the vector is written, including one that has gone inactive
			// since the last render removed the inactive ones.
			obstacle.save(ds);
		}

	}
	
	public final void load(DataInputStream ds)
	{
		// Loading replaces the current obstacles rather than adding to them.
		clear();
		int size = 0;
		try {
			// If the count cannot be read, size stays 0 and the manager is left empty.
			size = ds.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(int i = 0; i < size; i++)
		{
			Obstacle obstacle = new Obstacle();
			// Each record is read by Obstacle.load in the same order that save wrote them, so both
			// must agree on the record format.
			obstacle.load(ds);
			entries.addElement(obstacle);
		}
	}
	
	
	public final void clear()
	{
		entries.removeAllElements();
	}
	
	public final void populate()
	{
		// Rebuilding starts from an empty list, so calling this again for the same stage creates
		// no duplicates.
		clear();
		
	      // layout is assigned only for stages 1 to 3. Any other stage leaves the field as it was,
	      // so the previous stage's table is rebuilt, or nothing is added if no table has been
	      // built yet.
	      switch(this.game.stage)
	      {
	         case 1:
	        	

		       	 // Each row is passed unchanged to the Obstacle constructor as its four arguments,
		       	 // in column order. game.oy is read when populate runs, so these rows follow its
		       	 // current value. The rows need not be sorted by any column, and their order here
		       	 // is the order in which they are drawn.
		       	 layout = new int[][]{

///------------//////////////////----------STAGE 1-----------////////////////////////////

		/*start block*/		{ game.oy,2,100,160 },
							{ game.oy,1,220,300 },
							{ game.oy,2,360,420 },

		/* pole row 1 */ 	{ game.oy-17,1,160,220 },
							{ game.oy-17,2,260,350 },


							{ game.oy-34,1,220,280 },

							{ 46,4,470,620 },
		/* cone row 1 */ 	{ game.oy,5,800,0 },							
							{ 63,4,960,1100 },
//Trucks							
							{ 119,2,1120,1200 },							
		/*cone set1 here*/  { 85,5,1310,0 },

		/* pole row 2 */ 	{ game.oy,3,1480,1560 },

		/* cone row 2 */ 	{ game.oy,5,1620,0 },
							
							{ 68,4,1560,1640 },
							{ 68,3,1760,1860 },
							{ 51,4,1840,1960 },
		/* cone row 3 */ 	{ 85,1,2020,2080 },                                                                                                      
							{ game.oy,3,2120,2200 },

							{ game.oy,5,2250,0 },
		/*add to bad scooter*/{ 136,9,2340,2450 },
		/* cone set 2 */
							{109,6,470,0},
							{109,7,481,0},
							{119,6,649,0},		
							{119,7,660,0},
		/*cone block before obstacle end*/
							{ game.oy,6,920,0 },
							{ game.oy,7,931,0 },
							{ game.oy,8,942,0 },
							{ game.oy,7,953,0 },
							{ game.oy,6,964,0 },
							
		/*cone set 1 here*/ {85,6,960,0},
                            {85,7,971,0},
                            {85,6,1260,0},
		/*cone set 2 here*/ {85,7,1271,0},
		/*cone block before next cone block*/
							{ game.oy,6,1420,0 },
							{ game.oy,7,1431,0 },
							{ game.oy,8,1442,0 },
		/* cone set1 here  */							
							{85,6,1440,0},
		                    {85,7,1451,0},
		/*cone set 1 here  */
	                   		{112,6,1685,0},
                   			{112,7,1696,0},
							
		/*cone block before obstacle end  */					
						    { game.oy,6,1840,0 },
							{ game.oy,7,1851,0 },
							{ game.oy,8,1862,0 },
							{ game.oy,6,1873,0 },
                            					
		/*cone block before 3 cones */
							{ game.oy,6,2040,0 },
							{ game.oy,7,2051,0 },
	                    
	                   		{85,6,2060,0},
	                   		{85,7,2071,0},
    
		/*cone block before next set of cones*/
							{ game.oy,6,2370,0 },
							{ game.oy,7,2381,0 },
							{ game.oy,8,2392,0 }

		      };
		   break;

		 case 2:

	
		   layout = new int[][]{
			   
///------------//////////////////----------STAGE 2-----------////////////////////////////

		/*first pole*/		{ game.oy, 2 ,80 ,125  }, 
		/*jammed truck*/    { 119, 1 ,250 ,310  },

		/*cone gate 1*/    	{ game.oy,6,355,0  },
							{ game.oy,7,366,0 },
							{ game.oy,8,377,0 },
							
		/*single cone */	{ game.oy,5,425,0},
		
		/*the other pole*/	{ game.oy, 1 ,560 ,600 }, 
		/*two cones sets*/	{ 119, 7,635 ,0 }, 
			                { 119, 8,646 ,0 },
		
		/* next poles */
		/* pole row 2 */ 	{ game.oy, 2 ,720 ,790 }, 
		/* pole row 3 */ 	{ game.oy, 3 ,800 ,860 },
		
		/* cone sets */     { 85,7,935,0 },
    	                    { 85,8,946,0 },
    	                    
    	                    { 85,1,960,1005 },
		
		                    { 85,6,1030,0 },
	                        { 85,7,1041,0 },
		                    { 85,8,1052,0 },
		
		                    { 68,4,1140,1210 },
		/*second last pair of poles*/
		/* pole row 3 */ 	{ game.oy, 1 ,1090 ,1160 },
		/* pole row 2 */ 	{ game.oy, 2 ,1160 ,1200 },
		
		                    { 119,3,1250,1340 },
		                    
		                    { 102,4,1430,1580 },
		
		/* cone row 3 */ 	{ game.oy,5,1670,0 },
		
		//pole block
		/* pole row 2 */ 	{ game.oy, 3 ,1780 ,1880 },	

		/* cone row 3 */ 	{ 119,5,1840,0 },

		/* cone row 4 */ 	{ game.oy,7,1905,0 },
							{ game.oy,8,1916,0 },


		/*cones before pole complex*/
							{119,2,1940,2000},
							{game.oy,1,1940,2000},
		
		/* pole row 2 */ 	{ game.oy, 3 , 2040,2100 },
		
		/*cones after the pole*/
		                    { 119,7,2075,0},
		                    { 119,8,2086,0},

		/* cone block before obstacle */
							{ game.oy,6,2160,0 },
							{ game.oy,7,2171,0 },
							{ game.oy,8,2182,0 },
		//	Cone block after	///			
							{ game.oy,7,2193,0},
		/*Extra cones 2*/	{ game.oy,5,2260,0},
		/*add to bad scooter*/{ 136,9,2340,2450 },
     /*cone set 2 here*/    {119,6,180,0},
                            {119,7,191,0},

		/*cone gate x2*/    {85,6,460,0},
	                        {85,7,471,0},

		/*cone block before next cone block*/
							{ game.oy,6,760,0},
							{ game.oy,7,771,0 },
							{ game.oy,8,782,0 },

		/* cone gate 2 */    	
                            { game.oy,6,940,0 },
							{ game.oy,7,951,0 },

/* last alotment of cones */						
							{ 85,6,1160,0 },
                            { 85,7,1171,0 },

							{ 119,6,1280,0 },
                            { 119,7,1291,0 },                            

		/*cone block before next set*/
		                    { game.oy,6,1420,0 },
							{ game.oy,7,1431,0 },
		//	before next set ///			
		/*cone gate x2*/    { game.oy,6,1500,0 },
							{ game.oy,7,1511,0 },
							{ game.oy,8,1522,0 },
		                            
		/*cone block before obstacle */
							{ game.oy,6,1640,0 },
							{ game.oy,7,1651,0 },
							{ game.oy,8,1662,0 },

							{ 119,6,1970,0 },
                            		{ 119,7,1981,0 },                            

		/*cone block before next two cones */
							{ game.oy,6,2370,0 },
							{ game.oy,7,2381,0 },
							{ game.oy,8,2392,0 },

    	/*cone_set_1*/       { 51,6,1470,0 },
                            { 51,7,1481,0 },
                            { 51,8,1492,0 },

		/*cones before double cone*/
							{game.oy,5,760,0},

		/*cones after the double */
		                    { 119,5,1280,0},

		/*last pair of poles*/
		/* pole row 3 */ 		{ 51, 1 ,1430,1500 }, 
		/* pole row 2 */ 		{ game.oy, 1 ,1620,1700 }


		   };

		   break;

		 case 3:

		   layout = new int[][]{
		   
///------------//////////////////----------STAGE 3-----------////////////////////////////		   
		   
		/*start block*/			{ game.oy,2,100,180 },
		/*1st Truck*/			{ 119,1,250,310 },
		/* pole row 1 */ 		{ 68,4,280,400 }, 
		
		/*trucks up and down*/ 	{ 119,6,400,0 },
								{ 119,7,411,0 },
		/*cons in between*/		{ game.oy,1,360,480 }, 
		/*cons in between*/		{ game.oy,6,560,0 },
								{ game.oy,7,571,0 },
		                        
		                        { game.oy,1,500,571 }, 
		
		/*thick truck*/			{ 119,5,650,0 },
		/* pole row 1*/ 		{ game.oy,2,760,860 },
		
		/* pole row 1*/          { 85,3,850,920 },

		/*cone set 1*/			{ 119,6,1075,0 },
                                { 119,7,1086,0 },
		                            
		/*cons in between*/		{ game.oy,1,1080,1170 },
		/* pole row 4 */		{ 102,4,1120,1360 },	

		/*x4*/    			    { 119,6,1220,0 },
                            	{ 119,7,1231,0 },
                            	{ 119,8,1242,0 },

		/* pole row 3 */ 		{ 119,3,1253,1310 },	

		/*x4*/    			    { 119,6,1320,0 },
                           	 	{ 119,7,1331,0 },
                                { 119,8,1342,0 },                        

		/* pole row 3 */ 		{ 85,5,1410,0 },	
		/* pole row 2 */ 		{ game.oy, 3 , 1500,1620 },
		                    
		                        { 119,5,1565,0 },
		/* pole row 3 */ 		{ game.oy,1,1700,1800 },
		                    
		                        { 119,5,1840,0 },

		/*100 degree V*/    	{ game.oy,6,1910,0 },
                            	{ game.oy,7,1921,0 },
                            	
		/*cone set 2*/      	{ 85,6,2040,0 },
		                    	{ 85,7,2051,0 },
	                        
		/*pole row 2 */     	{ 68,4,1980,2090 },	

		/*100 degree V*/    	{ game.oy,6,2120,0 },
                            	{ game.oy,7,2131,0 },
                            	{ game.oy,8,2142,0 },
		
		//Cone Block x3
							{ game.oy,7,2153,0},	
		/*add to bad scooter*/{ 136,9,2340,2450 },		
       /*cone set 2 here*/    { 119,6,180,0},
                              { 119,7,191,0},

		/*cone set 1*/		  { 119,6,260,0},
                              { 119,7,271,0},                          
           
		/* cone set before up-down utilities*/ 	
                            { game.oy,6,410,0 },
		/* cone set before up-down utilities*/
							{ game.oy,7,421,0 },

		/*cone set 2 here*/ { 119,6,520,0 },
                            { 119,7,531,0 }, 

							{ game.oy,6,770,0 },
                            		{ game.oy,7,781,0 },

		/*cone set 1*/  	  { 85,6,880,0 },
                            { 85,7,891,0 },
		
		/* cone gate 1*/  	{ game.oy,6,980,0 },
                            	{ game.oy,7,991,0 },
				            	{ game.oy,8,1002,0 },
		
		/* cone gate 1*/  	
                            { game.oy,7,1013,0 },
				            { game.oy,8,1024,0 },
				            
		/*cone block before obstacle end*/
							{ game.oy,6,1240,0 },
							{ game.oy,7,1251,0 },
		                           
		//Separation cones
							{ game.oy,6,1262,0 },
                            		{ game.oy,7,1273,0 },         

							{ 119,6,1262,0 },
                            		{ 119,7,1273,0 },         

							{ 119,6,1300,0 },
                            		{ 119,7,1311,0 },                            

		/*set_1*/            	{ 85,6,1410,0 },
                            		{ 85,7,1421,0 },
		/*set_2*/            	{ game.oy,6,1500,0 },
                            		{ game.oy,7,1511,0 },
                            
		//Separation cones
							{ 119,6,1600,0 },
                            		{ 119,7,1611,0 },         
		
		/* gate block*/ 			{ game.oy,6,1720,0 },
                        			{ game.oy,7,1731,0 },
                            		{ game.oy,8,1742,0 },

							{ 119,6,1960,0 },
                            		{ 119,7,1971,0 },         
		
		/* gate block*/ 			{ game.oy,6,2370,0 },
                        			{ game.oy,7,2381,0 },
                            		{ game.oy,8,2392,0 },

		/*Single below right lane*/	{ game.oy,5,530,0 },                            
	 				{ 85,2,860,940 },
/*Single below right lane*/		{ game.oy,5,1720,0 },
	                                { game.oy,5,2220,0 },                            		
		/*cones before utility*/	{ game.oy,3,2240,2300 },                            		
	                            	{ game.oy,2,2290,2350 },                            		
/*Long set*/ 	{ game.oy,5,2020,0 },
		   	{ game.oy,6,2000,0 },	
		   	{ game.oy,7,2011,0 }	
  

		   };
		   break;
		     
		   
	      }
		   //CREATE OBSTACLES ;
		  if(layout != null)
		  {
			    	 // Each row must have at least four columns, or indexing it throws.
			    	 for(int i = 0; i < layout.length;i++)
			    	 {
			    		 Obstacle obstacle = new Obstacle(layout[i][0],layout[i][1],layout[i][2],layout[i][3]);
			    		 entries.addElement(obstacle);
			    	 }  
		  }
		   
			
	}
	
	/**
	 * Each call updates, draws and prunes in one pass, in vector order, so later entries are drawn
	 * over earlier ones.
	 */
	public final void render(Graphics gfx)
	{
		// The index advances only when an entry is kept, because removeElementAt shifts every
		// later entry down one slot into position i.
		for(int i=0;i<this.entries.size();)
			{
				Obstacle obstacle = (Obstacle) entries.elementAt(i);	
				// Activity is checked before update, so an obstacle that update marks inactive is
				// still drawn this frame and is only removed on the next render call.
				if(obstacle.active)
				{
					obstacle.update();
					obstacle.draw(gfx);
					i++;
				}
				else
					entries.removeElementAt(i);
			}
	}
	
	
	
}
