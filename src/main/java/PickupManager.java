/*
 * Keeps the pickups of the current stage in one Vector that every method here shares.
 * loadLevelPickups clears the list and fills it from a per-stage table of { x, y, type } rows,
 * while addItem and addPickup append items at run time. renderPickups draws the active pickups and
 * drops inactive ones from the list. save writes the count and then each pickup's own data, and
 * load reads the count back and rebuilds that many pickups in the same order, so both must stay
 * matched with Pickup's save and load.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PickupManager
{
  private Vector  items;
  private GameCanvas  game;

  public PickupManager(GameCanvas _game)
  {
    game       = _game;
    items      = new Vector();

    // Pickup.init receives the canvas here, before this manager builds any pickup.
    Pickup.init(_game);
  }

    public final void save(DataOutputStream f)
    {
        try
        {
            f.writeInt(items.size());
        }
        catch (Exception e)
        {
            // A failed count write is only printed; the per-pickup saves below still run.
            e.printStackTrace();
        }

        for (int ii = 0; ii < items.size(); ++ii)
        {
            ((Pickup)items.elementAt(ii)).save(f);
        }
    }

    public final void load(DataInputStream f)
    {
        items.removeAllElements();

        int n = 0;

        try
        {
            // If this read fails, n stays 0 and the list stays empty after the clear above.
            n = f.readInt();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        for (int ii = 0; ii < n; ++ii)
        {
            Pickup p = new Pickup();
            p.load(f);

            addPickup(p);
        }
    }

  public void loadLevelPickups()
  {
      int[][] rows = null;
    items.removeAllElements();

    // A stage other than 1 to 3 leaves rows null, so the list stays empty.
    switch (game.stage)
      {
        case 1:
          rows = new int [][] 
          {
            { 20, 68, 1 },                       
            { 940, 170, 1 },   
            { 1800, 68, 1 },                       
            { 1600, 170, 1 },   
          };
          break;
          
        case 2:
          rows = new int [][] {
            { 180, 119, 1 },
            { 750, 170, 1 },  
            { 990, 85, 1 },  
            { 1280, 119, 1 },  
            { 1980, 119, 1 },  
            { 2150, 170, 1 },  
          };
          break;
          
        case 3:
          rows = new int [][] {
            { 190, 119, 1 },
            { 520, 119, 1 },  
            { 760, 170, 1 },  
            { 1280, 119, 1 },  
            { 1600, 119, 1 },  
            { 2020, 85, 1 },  
          };
          break;
      }

    if(rows != null) {
      for (int ii = 0; ii < rows.length; ++ii) {
        Pickup pickup = new Pickup(rows[ii][0], rows[ii][1], rows[ii][2]);

        items.addElement(pickup);
      }
    }
  }
    public final void renderPickups(Graphics g)
    {
        // ii advances only when an item is kept, because removing element ii shifts the next one
        // into that index. With items A (inactive) and B, A is removed and B, now at index 0, is
        // drawn on the next pass.
        for (int ii = 0; ii < items.size(); )
        {
            Pickup a = (Pickup)items.elementAt(ii);

            if (a.active == true)
            {
                a.render(g);
                ++ii;
            }
            else
            {
                items.removeElementAt(ii);
            }
        }
    }

  public final void addItem(int x, int y, int type)
  {
    Pickup pickup = new Pickup(x, y, type);
    items.addElement(pickup);
  }
  
    public final void addPickup(Pickup p)
    {
        items.addElement(p);
    }
}
