/*
 * Tests LOGINDAO directly: state and city rows, and the login row with its update, e-mail change
 * and delete. Rows are built with the CITYNSTATE and LOGIN constructors and read back through
 * their getters.
 */
package com.android.dao;

import static org.junit.Assert.assertEquals;

import com.getset.CITYNSTATE;
import com.getset.LOGIN;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LOGINDAOTest {

    private final LOGINDAO dao = LOGINDAO.getInstance();

    /**
     * Every field except name, email and uid is fixed, so an update differs only in those. The uid
     * is the last argument, and the thirteenth is read back as IFSC.
     */
    private static LOGIN login(String name, String email, String uid) {
        return new LOGIN("", name, email, "1 Road", "India", "Gujarat", "Surat", "Adajan", "395009", "98000",
                "123", "SBI", "SBIN01", "PAN1", uid);
    }

    @Test
    public void statesComeOnceEachAndCitiesInOrder() {
        // Four rows over two states: GET_STATE gives each state once, and GET_CITY doesn't keep
        // insert order, because Ahmedabad, inserted after Surat, comes first.
        String[][] rows = {{"Surat", "Gujarat"}, {"Pune", "Maharashtra"}, {"Ahmedabad", "Gujarat"}, {"Mumbai", "Maharashtra"}};
        for (String[] row : rows) {
            dao.INSERT_STATE(new CITYNSTATE("", row[0], row[1]));
        }
        List<String> states = new ArrayList<>();
        for (CITYNSTATE state : dao.GET_STATE()) {
            states.add(state.getState());
        }
        assertEquals(List.of("Gujarat", "Maharashtra"), states);
        List<CITYNSTATE> cities = dao.GET_CITY("Gujarat");
        assertEquals("Ahmedabad", cities.get(0).getCity());
        assertEquals("Surat", cities.get(1).getCity());
        assertEquals(2, cities.size());
        // A state with no rows gives an empty list, not null.
        assertEquals(0, dao.GET_CITY("Goa").size());
    }

    @Test
    public void loginIsStoredUpdatedAndDeleted() {
        dao.INSERT_LOGIN(login("Ravi", "ravi@mail.in", "5"));
        assertEquals("5", dao.GET_Login().get(0).getUId());
        assertEquals("SBIN01", dao.GET_Login().get(0).getIFSC());

        // updateLOGIN matches on the uid passed second. Uid 9 has no row, so that call changes
        // nothing and adds no row.
        dao.updateLOGIN(login("Ravi Shah", "ravi@mail.in", "5"), "5");
        dao.updateLOGIN(login("Nobody", "x@mail.in", "9"), "9");
        assertEquals(1, dao.GET_Login().size());
        assertEquals("Ravi Shah", dao.GET_Login().get(0).getUName());

        // Takes the row's current name, the one just set, and a new e-mail, which replaces the
        // stored one.
        dao.UPDATE_AlertFlag("Ravi Shah", "new@mail.in");
        assertEquals("new@mail.in", dao.GET_Login().get(0).getUEmail());

        // After DELETE_Login the table is empty and takes a new row again.
        dao.DELETE_Login();
        assertEquals(0, dao.GET_Login().size());
        dao.INSERT_LOGIN(login("Meera", "meera@mail.in", "6"));
        assertEquals("Meera", dao.GET_Login().get(0).getUName());
    }
}
