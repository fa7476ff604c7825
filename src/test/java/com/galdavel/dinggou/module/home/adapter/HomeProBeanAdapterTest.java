/*
 * Drives HomeProBeanAdapter directly with three groups it builds itself. The count stays at two
 * until setOpenAll(true) shows all three. The third row's product view carries that group's name,
 * and a null list gives no rows.
 */
package com.galdavel.dinggou.module.home.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavel.dinggou.AppHost;
import com.galdavel.dinggou.R;
import com.koudai.model.ProGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeProBeanAdapterTest {

    @Test
    public void showsTwoGroupsUntilOpenedAndNoneForNoList() throws Exception {
        List<ProGroupBean> groups = new ArrayList<>();
        for (String name : new String[]{"家电", "数码", "生鲜"}) {
            ProGroupBean bean = new ProGroupBean();
            bean.name = name;
            bean.price = "1.00";
            groups.add(bean);
        }
        // The launched activity is only the context the adapter needs to inflate rows.
        Activity activity = AppHost.launch();
        HomeProBeanAdapter adapter = new HomeProBeanAdapter(activity, groups);
        assertEquals(2, adapter.getCount());

        adapter.setOpenAll(true);
        assertEquals(3, adapter.getCount());
        // Position 2 is the third group. A null convert view means no row can be reused, so a new
        // row is inflated under a fresh ListView. The product view's first child holds the group
        // name.
        ViewGroup row = (ViewGroup) adapter.getView(2, null, new ListView(activity));
        ViewGroup product = row.findViewById(R.id.ptv_view);
        assertEquals("生鲜", ((TextView) product.getChildAt(0)).getText().toString());

        // A null list must not throw; the count falls to zero.
        adapter.setDataList(null);
        assertEquals(0, adapter.getCount());
    }
}
