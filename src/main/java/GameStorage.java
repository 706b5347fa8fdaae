/*
 * Saves and restores game data in MIDP record stores: store "B" holds the board, level, elapsed
 * time, game counter and score, store "A" the four option values. saveGame deletes the named store
 * and writes one fresh record; loadGame reads back the first record; canLoadGame tells whether a
 * store has any record. Each reader must use the same field order as its writer, and every store
 * access goes through the shared static recordStore handle.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameStorage
{
	/**
	 * Shared by every method, each of which opens and closes it, so calls must not overlap.
	 */
	private static RecordStore recordStore = null;
	
	private static void writeState( DataOutputStream dataOutputStream )
	{
		System.out.println("saveGame(data) - in");
		try
		{
			int i = 0;

			// Per cell: face, state, then level again, so level is written 64 times; 64 * 3 ints
			// plus a long and two ints make 784 bytes.
			for (i = 0; i < 64; i++)
			{
				dataOutputStream.writeInt(PairsMidlet.menuScreen.board.cardFaces[i]);
                                dataOutputStream.writeInt(PairsMidlet.menuScreen.board.cardState[i]);
                                dataOutputStream.writeInt(PairsMidlet.menuScreen.level);
			}

                        dataOutputStream.writeLong(PairsMidlet.menuScreen.elapsedTime);
                        dataOutputStream.writeInt(Assets.gameCounter);
                        dataOutputStream.writeInt(PairsMidlet.menuScreen.score);
                        
		}
		catch (Exception err)
		{
			System.out.println("Error saveGame: " + err);
		}
		System.out.println("saveGame(data) - out");
		
		
		return;
	}
        
	
	public final void saveGame( String name )
	{
		System.out.println("saveGame() - in");

		// Deleting first leaves exactly one record in the store, which loadGame relies on.
		deleteStore( name );
		
		try
		{
			recordStore = RecordStore.openRecordStore( name, true );
			
			ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( byteOS );
			
                        // "B" holds the game state, "A" the options
                        if( name == "B" )
                        {
                            writeState( dos );
                        }
                        else if ( name == "A" )
                        {
                            saveOptions( dos );
                        }
			
			// == compares references, so only the literals "B" and "A" themselves select a writer;
			// any other name stores an empty record.
			byte[] record = byteOS.toByteArray();

			recordStore.addRecord( record, 0, record.length );
			recordStore.closeRecordStore();
		}
		catch (Exception err)
		{
			System.out.println( err.toString() );
			// On any failure the store is removed so no partial save remains.
			deleteStore( name );
		}
		finally
		{
			// Closing again after a successful close throws, which is ignored; this path matters
			// only when an exception skipped the close above.
			if( recordStore != null )
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (Exception err)
				{
				}
			}
		}
		System.out.println("saveGame() - out");
		
		return;
	}
	
	private static void deleteStore( String name )
	{
		System.out.println("deleteSavedGame(boolean) - in");
		try
		{
			// Throws when the store does not exist; that is printed and ignored.
			RecordStore.deleteRecordStore( name );
		}
		catch (Exception err)
		{
			System.out.println( err.toString() );
		}
		System.out.println("deleteSavedGame(boolean) - out");

	}
	public static void deleteSavedGame( )
	{
		System.out.println("deleteSavedGame(boolean) - in");

		try
		{
			// Removes only the game-state store; the options in "A" are kept.
			RecordStore.deleteRecordStore( "B" );
		}
		catch (Exception err)
		{
			System.out.println( err.toString() );
		}

		System.out.println("deleteSavedGame(boolean) - out");

	}

	private static void readState( DataInputStream dataInputStream )
	{
		System.out.println("loadGame(data) - in");
		try
		{
			int i = 0;

			// Must mirror writeState's order exactly, including the level repeated per cell.
			for (i = 0; i < 64; i++)
			{
				PairsMidlet.menuScreen.board.cardFaces[i] = dataInputStream.readInt();
                                PairsMidlet.menuScreen.board.cardState[i] = dataInputStream.readInt();
                                PairsMidlet.menuScreen.level = dataInputStream.readInt();
			}

                        PairsMidlet.menuScreen.elapsedTime = dataInputStream.readLong();
                        Assets.gameCounter = dataInputStream.readInt(); 
                        PairsMidlet.menuScreen.score =  dataInputStream.readInt();
		}
		catch (Exception err)
		{
			// A short or missing record stops reading here, leaving the fields read so far
			// updated.
			System.out.println( "error loadGame: " + err );
		}
		System.out.println( "loadGame(data) - out" );
		
		
		return;
	}
        
        private static void loadOptions( DataInputStream dataInputStream )
	{
		System.out.println("loadGame(data) - in");
		try
		{
				// Same order as saveOptions: vibration, difficulty, volume, HUD.
				Assets.vibrationOption = dataInputStream.readInt();
                                Assets.difficulty = dataInputStream.readInt();
                                Assets.soundVolume = dataInputStream.readInt();
                                Assets.hudOption = dataInputStream.readInt();
		}
		catch (Exception err)
		{
			System.out.println( "error loadGame: " + err );
		}
		System.out.println( "loadGame(data) - out" );


	}
        
        private static void saveOptions( DataOutputStream dataOutputStream )
	{
		System.out.println("saveGame(data) - in");
		try
		{
				dataOutputStream.writeInt( Assets.vibrationOption);
                                dataOutputStream.writeInt( Assets.difficulty);
                                dataOutputStream.writeInt( Assets.soundVolume);
                                dataOutputStream.writeInt( Assets.hudOption);
		}
		catch (Exception err)
		{
			System.out.println("Error saveGame: " + err);
		}
		System.out.println("saveGame(data) - out");


		return;
	}
	
	public final void loadGame( String name )
	{
		System.out.println("loadGame() - in");
		
		try
		{
			// Opening without create fails for a missing store; the error is printed and nothing
			// is loaded.
			recordStore = RecordStore.openRecordStore( name, false );
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
			// Takes the first record the enumeration returns; saveGame leaves only one.
			int id = recordEnum.nextRecordId();
			byte[] record = recordStore.getRecord( id );

			DataInputStream dataInputStream = new DataInputStream( new ByteArrayInputStream(record) );

			if( name == "B" )
                        {
                            readState( dataInputStream );
                        }
                        else if ( name == "A" )
                        {
                            loadOptions( dataInputStream );
                        }
			recordStore.closeRecordStore();
		}
		catch (Exception err)
		{
			System.out.println( err.toString() );
		}
		finally
		{
			if( recordStore != null )
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (Exception err)
				{
				}
			}
		}
		System.out.println("loadGame() - out");

		return;
	}

	public static boolean canLoadGame( String name )
	{
		System.out.println("canLoadGame() - in");

		boolean result = false;
		try
		{
			recordStore = RecordStore.openRecordStore( name, false );
			RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);
			int numRecs = recordEnum.numRecords();
			// True only when the store exists and holds at least one record; any exception counts
			// as false.
			result = (numRecs > 0);

			recordStore.closeRecordStore();
			recordStore = null;
			System.gc();
		}
		catch (Exception err)
		{
			result = false;
		}
		finally
		{
			if( recordStore != null )
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (Exception err)
				{
				}
			}

			// The handle is cleared on every path.
			recordStore = null;
			System.gc();
		}
		System.out.println("canLoadGame() - out");

		return result;
	}
}
