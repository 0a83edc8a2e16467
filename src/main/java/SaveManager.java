import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 游戏进度：one record in the RMS store "save", written by GameCanvas.saveState.
 */
public class SaveManager
{
	private static final String storeName = "save";

	public final boolean hasSave()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(storeName, false);
			boolean found = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return found;
		}
		catch (Exception e)
		{
			// 没有存档
			return false;
		}
	}

	public final void saveProgress(GameCanvas game)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		game.saveState(new DataOutputStream(bytes));
		resetSave(game);
		try
		{
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * On the first load of a run only the four ints can come back, since the other objects are
	 * created in the later loading steps: the rest of the record then fails, is printed, and the
	 * game goes on.
	 */
	public final void loadGame(GameCanvas game)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(storeName, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			game.loadState(new DataInputStream(new ByteArrayInputStream(data)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 存档载入后即删除
	 */
	public final void resetSave(GameCanvas game)
	{
		try
		{
			RecordStore.deleteRecordStore(storeName);
		}
		catch (Exception e)
		{
			// 没有存档可删
		}
	}
}
