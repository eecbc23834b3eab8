/*
 * Checks two LevlDbHelper paths. A stored user row is updated in place, and a Levl reading is
 * found by member and time after its RecordModel went through Java serialization.
 */
package com.welrovex.levl.data.source.local;

import com.welrovex.levl.AppTestCase;
import com.welrovex.levl.data.source.cloud.model.RecordModel;
import com.welrovex.levl.data.source.cloud.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LevlDbHelperTest extends AppTestCase {
    private static final String ANN = "ann@example.com";

    @Test
    public void aStoredUserIsUpdatedInPlace() {
        LevlDbHelper db = LevlDbHelper.getInstance(RuntimeEnvironment.getApplication());
        UserModel user = new UserModel();
        user.setEmailId(ANN);
        user.setFirstName("Ann");
        db.addUser(user);

        user.setFirstName("Anne");
        // updateUser finds the row stored above even though only the first name changed.
        db.updateUser(user);

        assertEquals("Anne", db.getUser(ANN).getFirstName());
    }

    @Test
    public void recordsAreFoundByTimeAlsoAfterJavaSerialization() throws Exception {
        LevlDbHelper db = LevlDbHelper.getInstance(RuntimeEnvironment.getApplication());
        long time = hoursAgo(3);
        // Nothing is stored at this time yet, so a later hit can only come from the addRecord
        // below.
        assertNull(db.getRecord(ANN, time));

        RecordModel record = new RecordModel(ANN);
        record.setTimestamp(time);
        record.setLevlReadingPpm("41");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(record);
        }
        // What gets stored is a copy made through ObjectOutputStream and ObjectInputStream, not
        // the original object.
        RecordModel copy = (RecordModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The email is set again on the copy before it is stored.
        copy.setUserEmailId(ANN);
        db.addRecord(copy);

        // The timestamp set before serialization comes back as the stored row's cal timestamp.
        assertEquals(time, db.getRecord(ANN, time).getCalTimeStamp());
    }
}
