/*
 * Stores each user's chosen order of consumption agents in the sortedagents table, with one row
 * per agent id holding the user hash and an order index. createRecord builds an unsorted record.
 * setAgents replaces the stored rows in one transaction through save, and getAgents reads a user's
 * rows back in index order through load. install, uninstall, updgrade and createNonExistingTables
 * manage the table itself.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.util.ArrayList;
import java.util.List;

public class SortedAgentsDao implements TableDelegate, ISortedAgentsDao {
	
	private static final String TN_SORTED_AGENTS = "sortedagents";//table name
	/**
	 * agent_id alone is the primary key, so a second row with the same agent id cannot be
	 * inserted, even for another user.
	 */
	private static final String CN_AGENT_ID = "agent_id"; //database ID - TEXT PRIMARY KEY		
	private static final String CN_USER_ID = "user_id"; //database ID
	private static final String CN_INDEX = "order_id"; //table order_id - INTERGER
	private final static String TAG = SortedAgentsDao.class.getSimpleName();
    protected final DataHelper helper; //Local DB

	public SortedAgentsDao(DataHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public SortedAgentRecord createRecord(Forbrugsagent agent, MobileUser user){
		SortedAgentRecord sortedAgent = (agent == null ? null : new SortedAgentRecord());
		if(sortedAgent != null){
			sortedAgent.setId(agent.getAgentId());
			sortedAgent.setUserId(user.getUserHash());
			// Integer.MAX_VALUE marks the agent as not yet placed, so it comes after every placed
			// agent when getAgents orders by index; a null agent gives null and user is not read.
			sortedAgent.setIndex(Integer.MAX_VALUE);
		}
		return sortedAgent;
	}
	
	@Override
	public void install(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(TN_SORTED_AGENTS);
		sb.append("( ");
		sb.append(CN_AGENT_ID);
		sb.append("  text PRIMARY KEY, ");
		sb.append(CN_USER_ID);
		sb.append(" text,");
		sb.append(CN_INDEX);
		sb.append("  integer)");
		db.execSQL(sb.toString());
	}

	@Override
	public void uninstall(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append(TN_SORTED_AGENTS);
		db.execSQL(sb.toString());
	}

	@Override
	public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// LATEST_COMPATIBLE_DATABASE_VERSION is the TableDelegate constant 1, so the table is
		// dropped and recreated only when the old version is below 1 and differs from the new one;
		// that loses all stored order.
		if(oldVersion == newVersion || oldVersion >= LATEST_COMPATIBLE_DATABASE_VERSION)
			return;
		//Do upgrades here
		
		uninstall(db);
		install(db);
	}

	private boolean tableExists(SQLiteDatabase db){
		Cursor cursor = null;
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"+TN_SORTED_AGENTS+"'";
		cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
			    return true;
			}
			cursor.close();
		}
		return false;
	}
	
	@Override
	public List<SortedAgentRecord> getAgents(MobileUser user) {
		List<SortedAgentRecord> agents = new ArrayList<SortedAgentRecord>();
		//STEP 1. defined colums return each time
		String[] resultColumns = new String[]{CN_USER_ID, CN_AGENT_ID, CN_INDEX};
	
		//STEP 2. WHERE clause
		String where = CN_USER_ID +" = ?";
		//STEP 3. values to ? in the where clause	
		String[] whereArgs = new String[]{user.getUserHash()};
	
		//STEP 4. orderby
		 String groupBy = null;
		 String having = null;
		 String orderBy = CN_INDEX;//ORDER
		 String limit = null; //All
		SQLiteDatabase db = helper.getDatabase();
		// Returns only this user's rows, sorted by order_id ascending.
		Cursor row = db.query(true, TN_SORTED_AGENTS, resultColumns, where, 
		whereArgs,  
		groupBy, having, orderBy, limit);
		try{
			while(row.moveToNext()){
				SortedAgentRecord agent = load(row);
				agents.add(agent);
			}
		}
		finally{
			row.close(); //MUST close!!!
		}
		return agents;
	}

	@Override
	public void setAgents(MobileUser user, List<SortedAgentRecord> agents) {
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		// The delete has no where clause, so every stored row, whatever its user, goes before this
		// list is inserted; on an SQLException the commit is skipped and the delete is rolled
		// back.
		try{
			// delete table
			db.delete(TN_SORTED_AGENTS, null, null);
			// re-save all
			 for (final SortedAgentRecord agent : agents) {
				 save(db, agent);
	         }
			 db.setTransactionSuccessful();
		}
		catch(SQLException e){
			Log.e(TAG, "Emsg:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
	          db.endTransaction();
		}
	}
	protected void save(SQLiteDatabase db, SortedAgentRecord agent) {
		ContentValues upd = new ContentValues();
		upd.put(CN_USER_ID, agent.getUserId());
		upd.put(CN_AGENT_ID, agent.getId());
		// For example, an agent saved with index 0 gets 2147483647 and is listed after one saved
		// with index 3.
		upd.put(CN_INDEX, agent.getIndex() > 0 ? agent.getIndex() : Integer.MAX_VALUE); //unset indexes sort last
		// insert returns -1 instead of throwing when a row breaks the agent_id key, so a duplicate
		// agent is dropped without reaching the catch in setAgents.
		db.insert(TN_SORTED_AGENTS, null, upd);
	}
	protected SortedAgentRecord load(Cursor row) {
		SortedAgentRecord agent = new SortedAgentRecord();
		agent.setUserId(row.getString(row.getColumnIndex(CN_USER_ID)));
		agent.setId(row.getString(row.getColumnIndex(CN_AGENT_ID)));
		agent.setIndex(row.getInt(row.getColumnIndex(CN_INDEX)));
		return agent;
	}

	@Override
	public void createNonExistingTables(SQLiteDatabase db){
		if(!tableExists(db)){
			Log.d(TAG, "Creating " +TN_SORTED_AGENTS);
			install(db);
		}
	}
}
