/*
 * Loads, saves and deletes PinkodeSet objects through the PinkodeSetsDao reached from the
 * DataHelper that MobilbankUtils returns for the stored context. Each call fetches the helper and
 * DAO anew. Sets travel as PinkodeSetRecord, with their digits as the text from digitsToString.
 */
package dk.weldabex.android.mb1.dao.pinkodehusker;

import android.content.Context;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.adapters.PinkodeSetRecord;
import dk.weldabex.android.mb1.adapters.PinkodeSetsDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the Pinkodehusker application.
 * 
 */
public class PinkodeSettings implements Serializable {

    /**
     * default serial id.
     */
    private static final long serialVersionUID = -3376017425455508240L;

    /**
     * Set once in the constructor and handed to MobilbankUtils.getDataHelper on every call.
     */
    private Context           ctx;

    @Override
    public String toString() {

        // Returns a fixed text, not a description of any stored set.
        return "PinkodeSet";
    }

    public PinkodeSettings(Context ctx) {

        this.ctx = ctx;

    }

    /**
     * Builds one PinkodeSet per record, in the order the DAO returns them; no records gives an
     * empty list.
     */
    public ArrayList<PinkodeSet> loadPinkodeSets() {

        DataHelper dh = MobilbankUtils.getDataHelper(ctx);

        PinkodeSetsDao dao = dh.getPinkodeSetsDao();
        List<PinkodeSetRecord> records = dao.getRecords();

        ArrayList<PinkodeSet> setList = new ArrayList<PinkodeSet>();

        for (int ix = 0; ix < records.size(); ix++) {
            setList.add(new PinkodeSet(records.get(ix)));
        }

        return setList;

    }

    public void save(PinkodeSet set) {

        DataHelper dh = MobilbankUtils.getDataHelper(ctx);
        PinkodeSetsDao dao = dh.getPinkodeSetsDao();

        // The record carries id, name, digit text and order, with the set's id as index for
        // saveOrUpdate.
        PinkodeSetRecord record = new PinkodeSetRecord();
        record.setIndex(set.getId());
        record.setName(set.getName());
        record.setPincodes(set.digitsToString());
        record.setOrder(set.getOrder());

        dao.saveOrUpdate(record);

    }

    public void delete(PinkodeSet set) {

        DataHelper dh = MobilbankUtils.getDataHelper(ctx);
        PinkodeSetsDao dao = dh.getPinkodeSetsDao();

        // Only the index is filled in, so the DAO gets a record holding just the set's id.
        PinkodeSetRecord record = new PinkodeSetRecord();
        record.setIndex(set.getId());

        dao.delete(record);

    }

    public void dropDB() {

        DataHelper dh = MobilbankUtils.getDataHelper(ctx);
        PinkodeSetsDao dao = dh.getPinkodeSetsDao();

        dao.debugDrop();
    }

    /**
     * Answers straight from the DAO's nameExist.
     */
    public boolean nameExist(String name) {

        DataHelper dh = MobilbankUtils.getDataHelper(ctx);
        PinkodeSetsDao dao = dh.getPinkodeSetsDao();

        return dao.nameExist(name);

    }

}
