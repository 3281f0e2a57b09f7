/*
 * Checks DBFactory against Robolectric's SQLite, together with the TagsOption and ListenOption
 * helpers. Before each test the preference store is initialised, the "dbDataCount" preference is
 * zeroed, and the factory is fetched and its tables created; the factory is closed afterwards. The
 * tests check that inserts and deletes keep that count in step with the rows, and cover
 * newest-first ordering, per-type column mapping, batch rollback on a duplicate key and date-range
 * queries. They also cover integer key assignment and the way a play update leaves muted listen
 * rows alone.
 */
package ltd.onestep.learn.dbsqlite;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import coustom.unity.SharedPreferenceUtils;
import ltd.onestep.learn.Partition.TagModel;
import ltd.onestep.learn.Partition.TagsOption;
import ltd.onestep.learn.dbsqlite.Model.AlbumModel;
import ltd.onestep.learn.dbsqlite.Model.AudioModel;
import ltd.onestep.learn.dbsqlite.Model.PictureModel;
import ltd.onestep.learn.dbsqlite.Model.RecordModel;
import ltd.onestep.learn.dbsqlite.Model.TextModel;
import ltd.onestep.learn.dbsqlite.Model.TimeRecordModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBFactoryTest {
    private DBFactory db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtils.init(context);
        // Zeroed before the factory is fetched, so every dbDataCount assertion below starts from
        // 0.
        SharedPreferenceUtils.putInt("dbDataCount", 0);
        db = DBFactory.getDBFactory(context);
        db.createTable();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static AudioModel audio(String id, long createTime) {
        AudioModel model = new AudioModel();
        model.id = id;
        model.name = id + ".mp3";
        model.createTime = createTime;
        model.duration = 12.5;
        return model;
    }

    @Test
    public void insertQueryUpdateDeleteKeepCount() {
        // insertModel returns -1 on failure, as for the duplicate id a2 below, and the count rises
        // only on success: 2 after two inserts.
        assertNotEquals(-1, db.insertModel(audio("a1", 100)));
        assertNotEquals(-1, db.insertModel(audio("a2", 200)));
        assertEquals(2, SharedPreferenceUtils.getInt("dbDataCount", 0));

        List<Object> audios = db.queryAllModel(0);
        // queryAllModel(0) lists audio newest first, so a2 (createTime 200) comes before a1 (100),
        // and a1 sits at index 1 after its update.
        assertEquals("newest first", "a2", ((AudioModel) audios.get(0)).id);
        assertEquals(12.5, ((AudioModel) audios.get(0)).duration, 0);

        AudioModel changed = audio("a1", 100);
        changed.nickName = "renamed";
        assertEquals(1, db.updateModelById("a1", changed));
        assertEquals("renamed", ((AudioModel) db.queryAllModel(0).get(1)).nickName);

        // Deleting a1 drops the count to 1; deleting an absent id affects 0 rows; inserting id a2
        // again fails with -1 and leaves the count at 1.
        assertEquals(1, db.deleteModel(0, "a1"));
        assertEquals(1, db.queryAllModel(0).size());
        assertEquals(1, SharedPreferenceUtils.getInt("dbDataCount", 0));
        assertEquals(0, db.deleteModel(0, "missing"));
        assertEquals(-1, db.insertModel(audio("a2", 300)));
        assertEquals(1, SharedPreferenceUtils.getInt("dbDataCount", 0));
    }

    @Test
    public void fieldsFollowTheirJavaType() {
        RecordModel record = new RecordModel();
        record.id = "r1";
        record.sourceCategory = 3;
        record.sourceID = "album";
        db.insertModel(record);
        RecordModel other = new RecordModel();
        other.id = "r2";
        other.sourceCategory = 0;
        db.insertModel(other);

        List<Object> albums = db.queryRecordModelBySourceCategoryId(3);
        assertEquals(1, albums.size());
        assertEquals(3, ((RecordModel) albums.get(0)).sourceCategory);
        // Source category -1 returns every record, here both; an unknown id gives null.
        assertEquals(2, db.queryRecordModelBySourceCategoryId(-1).size());
        assertEquals("album", ((RecordModel) db.queryRecordModelById("r1")).sourceID);
        assertNull(db.queryRecordModelById("none"));

        TextModel text = new TextModel();
        text.id = "t1";
        text.currentPage = 2.5;
        db.insertModel(text);
        // currentPage keeps its fraction, 2.5, through the round trip.
        assertEquals(2.5, ((TextModel) db.queryTextModelById("t1")).currentPage, 0);
    }

    @Test
    public void albumPicturesAndTimeRecords() {
        AlbumModel album = new AlbumModel();
        album.id = "al";
        db.insertModel(album);
        PictureModel p1 = new PictureModel();
        p1.id = "p1";
        p1.albumId = "al";
        PictureModel p2 = new PictureModel();
        p2.id = "p2";
        p2.albumId = "al";
        // The batch counts each row, so the album plus two pictures gives 3; a batch with the
        // existing p1 returns false and adds nothing, leaving 2 pictures.
        assertTrue(db.batchInsertModel(Arrays.<Object>asList(p1, p2)));
        assertEquals(3, SharedPreferenceUtils.getInt("dbDataCount", 0));
        assertFalse("a duplicate key rolls the batch back", db.batchInsertModel(Arrays.<Object>asList(p1)));
        assertEquals(2, db.queryPictureModelByAlbumId("al").size());
        // Deleting by album removes both pictures and takes the count back to 1.
        assertEquals(2, db.deletePictureModelByAlbumId("al"));
        assertEquals(1, SharedPreferenceUtils.getInt("dbDataCount", 0));

        for (long day : new long[]{1000, 2000, 3000}) {
            TimeRecordModel time = new TimeRecordModel();
            time.id = "d" + day;
            time.theDate = day;
            db.insertModel(time);
        }
        // The range 2000 to 3000 includes both ends, giving d2000 and d3000 with 2000 first; d1000
        // is found by its exact date.
        List<Object> week = db.queryTimeRecordModelOfThisWeek(2000, 3000);
        assertEquals(2, week.size());
        assertEquals(2000, ((TimeRecordModel) week.get(0)).theDate);
        assertEquals(1, db.queryTimeRecordModelByTheDate(1000).size());
    }

    @Test
    public void integerKeyIsAssignedAndWhereClauseMayOrder() {
        TagsOption tags = new TagsOption(RuntimeEnvironment.getApplication());
        TagModel late = new TagModel();
        late.fileId = 7;
        late.tagTime = 900;
        TagModel early = new TagModel();
        early.fileId = 7;
        early.tagTime = 100;
        // add returns the assigned integer key, 1 and then 2, in insertion order.
        assertEquals(1, tags.add(late));
        assertEquals(2, tags.add(early));

        List<TagModel> list = tags.getList(7);
        assertEquals(2, list.size());
        // getList orders by tagTime, so early (100, key 2) comes before late even though it was
        // added second; deleteByFile then empties file 7.
        assertEquals(100, list.get(0).tagTime);
        assertEquals(Integer.valueOf(2), list.get(0).tagId);
        tags.deleteByFile(7);
        assertTrue(tags.getList(7).isEmpty());
    }

    @Test
    public void listenRowsKeepTheirMuteWhenAnotherPlaysAndDeleteById() {
        ltd.onestep.learn.Listen.ListenOption listens = new ltd.onestep.learn.Listen.ListenOption(RuntimeEnvironment.getApplication());
        for (String status : new String[]{"1", "2", "0"}) {
            ltd.onestep.learn.Listen.ListenModel row = new ltd.onestep.learn.Listen.ListenModel();
            row.fileId = 7;
            row.status = status;
            // startTime follows the row count so far, so the rows get 0, 1000 and 2000, with
            // statuses 1, 2 and 0.
            row.startTime = listens.getList(7).size() * 1000;
            row.selectType = "0";
            listens.add(row);
        }
        // Playing the third row sets it to 2 and resets the former status-2 row to 0, while the
        // status-1 row, muted per the message, keeps its 1.
        listens.updatePlay(listens.getList(7).get(2).listenId);
        List<ltd.onestep.learn.Listen.ListenModel> rows = listens.getList(7);
        assertEquals("the muted row stays muted", "1", rows.get(0).status);
        assertEquals("0", rows.get(1).status);
        assertEquals("2", rows.get(2).status);

        // Deleting by listenId removes one of the three rows.
        listens.delete(rows.get(0).listenId);
        assertEquals(2, listens.getList(7).size());
    }
}
