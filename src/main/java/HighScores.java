/*
 * Reads and writes a five-score table stored as one RMS record of five ints. getScores returns all
 * zeros when the store or record is missing or unreadable. save sorts the caller's array in place,
 * highest first, and then writes it as that record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 排行榜：five scores, highest first, in one record of the RMS store "score".
 */
public class HighScores
{
	private static final String storeName = "score";

	public final int[] getScores()
	{
		int[] scores = new int[5];
		try
		{
			RecordStore rs = RecordStore.openRecordStore(storeName, false);
			DataInputStream input = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			rs.closeRecordStore();
			for (int i = 0; i < scores.length; i++) scores[i] = input.readInt();
		}
		catch (Exception e)
		{
			// 还没有记录，全为0
		}
		return scores;
	}

	public final void save(int[] scores)
	{
		// 从高到低排序
		for (int i = 1; i < scores.length; i++)
		{
			// This is a descending insertion sort: each score moves left past smaller ones. For
			// example, {5, 50, 10} becomes {50, 5, 10}, then {50, 10, 5}.
			for (int k = i; k > 0 && scores[k] > scores[k - 1]; k--)
			{
				int t = scores[k];
				scores[k] = scores[k - 1];
				scores[k - 1] = t;
			}
		}

		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; i++) output.writeInt(scores[i]);
			RecordStore rs = RecordStore.openRecordStore(storeName, true);
			// The first save adds the record, and later saves overwrite record 1, which getScores
			// reads.
			if (rs.getNumRecords() == 0) rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			else rs.setRecord(1, bytes.toByteArray(), 0, bytes.size());
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
