/*
 * Robolectric tests that drive the recycler providers through a real RecyclerView. layOut adds
 * items to the adapter's collection, attaches the adapter under a LinearLayoutManager and lays the
 * view out at 480 by 2000 px. rows then reads back each child's text1, prefixed by the child's
 * layout. Each test registers binders, adapts the provider, lays out a few items and checks the
 * layout and text each row got, and also checks click handling, the load-more row and unknown item
 * types.
 */
package arch.talent.supports.recycler.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.supports.recycler.adapter.RecyclerAdapter;
import arch.talent.supports.recycler.binder.ViewInjector;
import arch.talent.supports.recycler.holder.ViewTypeHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerProvidersTest {
    /**
     * simple_list_item_1 has only text1; simple_list_item_2 adds text2, which rows uses to tell
     * the two layouts apart.
     */
    private static final int ONE_LINE = android.R.layout.simple_list_item_1;
    private static final int TWO_LINES = android.R.layout.simple_list_item_2;

    private static <D> RecyclerView layOut(RecyclerAdapter<D> adapter, Object... items) {
        // getCollections is the adapter's backing list. The unchecked cast lets a test put mixed
        // items, such as String and Integer, into one adapter.
        @SuppressWarnings("unchecked") List<Object> data = (List<Object>) adapter.getCollections();
        data.addAll(Arrays.asList(items));
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(adapter);
        // A fixed 480 by 2000 px layout makes every row of these short lists a child at once, so
        // getChildAt(i) matches item i.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    /** The text1 of each row, with the row's layout: "1:" one line, "2:" two lines. */
    private static List<String> rows(RecyclerView view) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            TextView text = row.findViewById(android.R.id.text1);
            // The prefix depends only on whether text2 exists: a two-line row with text b reads
            // 2:b.
            rows.add((row.findViewById(android.R.id.text2) == null ? "1:" : "2:") + text.getText());
        }
        return rows;
    }

    private static void setText(ViewTypeHolder holder, Object text) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(String.valueOf(text));
    }

    @Test
    public void classProviderPicksBinderByItemClassOrSuperclass() {
        // enableSearchSuper is what lets Integer 7 and Double 2.5 reach the binder registered for
        // Number.
        MultiClassProvider provider = new MultiClassProvider().enableSearchSuper(true)
                .register(String.class, ONE_LINE, (ViewInjector.Any<String>) (m, s, h, p) -> setText(h, "s" + s))
                .register(Number.class, TWO_LINES, (ViewInjector.Any<Number>) (m, n, h, p) -> setText(h, "n" + n));

        RecyclerView view = layOut(provider.adapt(), "a", 7, "b", 2.5);

        // Each row shows its binder's prefix plus the item's String form: 7 becomes 2:n7 and 2.5
        // becomes 2:n2.5.
        assertEquals(Arrays.asList("1:sa", "2:n7", "1:sb", "2:n2.5"), rows(view));
    }

    @Test
    public void declareProviderUsesHandlerTypeAndPerformer() {
        List<Integer> clicked = new ArrayList<>();
        // The type function returns 5 for items that start with # and 3 for the rest. The second
        // register adds a click performer that records the holder's adapter position.
        MultiDeclareProvider<String> provider = new MultiDeclareProvider<String>(
                (p, mapper, position) -> mapper.getItem(position).startsWith("#") ? 5 : 3)
                .register(3, ONE_LINE, (ViewInjector<String, String>) (m, s, h, p) -> setText(h, s))
                .register(5, TWO_LINES, (m, h, v) -> clicked.add(h.getAdapterPosition()),
                        (ViewInjector<String, String>) (m, s, h, p) -> setText(h, s.substring(1)));

        RecyclerView view = layOut(provider.adapt(), "a", "#b", "c");

        // "#b" gets type 5, so it uses the two-line layout, and its binder strips the #.
        assertEquals(Arrays.asList("1:a", "2:b", "1:c"), rows(view));
        // Child 1 is the "#b" row, so its performer adds position 1.
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void autoDeclareProviderAsksEachBinderByItsInjectorType() {
        // The binders are anonymous classes, which keep their declared ViewInjector type argument
        // at runtime; a lambda would not keep it.
        MultiAutoDeclareProvider<Object> provider = new MultiAutoDeclareProvider<Object>()
                .register(ONE_LINE, new ViewInjector<Object, String>() {
                    @Override
                    public void inject(RecyclerAdapter<Object> mapper, String item, ViewTypeHolder holder,
                                       List<Object> payloads) {
                        setText(holder, "s" + item);
                    }
                })
                .register(TWO_LINES, new ViewInjector<Object, Integer>() {
                    @Override
                    public void inject(RecyclerAdapter<Object> mapper, Integer item, ViewTypeHolder holder,
                                       List<Object> payloads) {
                        setText(holder, "i" + item);
                    }
                });

        RecyclerView view = layOut(provider.adapt(), "a", 1, "b");

        // "a" and "b" match the String binder and 1 matches the Integer binder, each by the item's
        // runtime class.
        assertEquals(Arrays.asList("1:sa", "2:i1", "1:sb"), rows(view));
    }

    @Test
    public void loadMoreRowFollowsDataAndAsksForMore() {
        // A one-element array lets the lambda increment a count the test can read afterwards.
        int[] asked = {0};
        MultiClassProvider provider = new MultiClassProvider()
                .register(String.class, ONE_LINE, (ViewInjector.Any<String>) (m, s, h, p) -> setText(h, s))
                .enableLoadMore()
                .setLoadMoreListener(() -> asked[0]++);

        RecyclerView view = layOut(provider.adapt(), "a", "b");

        // Two items plus the load-more row make three children.
        assertEquals(3, view.getChildCount());
        assertTrue(view.getChildAt(2) instanceof ProgressBar);
        // Laying out the load-more row requested more data exactly once.
        assertEquals(1, asked[0]);
        // Calling setLoadMoreListener on a provider without enableLoadMore throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new MultiClassProvider().setLoadMoreListener(() -> asked[0]++));
    }

    @Test
    public void unknownTypeFallsBackToEmptyRowOrFails() {
        MultiClassProvider provider = new MultiClassProvider()
                .register(String.class, ONE_LINE, (ViewInjector.Any<String>) (m, s, h, p) -> setText(h, s))
                .enableUnknownViewType();

        // Integer 3 has no registered class, so it is the unknown item.
        RecyclerView view = layOut(provider.adapt(), "a", 3, "b");

        assertEquals(3, view.getChildCount());
        // With enableUnknownViewType, the unknown item becomes a zero-height Space, and the row
        // after it still binds as a normal row.
        assertTrue(view.getChildAt(1) instanceof Space);
        assertEquals(0, view.getChildAt(1).getHeight());
        assertEquals("b", ((TextView) view.getChildAt(2)).getText().toString());

        provider.disableUnKnowViewType();
        // After disableUnKnowViewType, laying out an item with no binder throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> layOut(provider.adapt(), "a", 3));
    }
}
