/*
 * Unit checks of Pager built from explicit values, built from a MyBatis-Plus Page, and used as a
 * query page with an offset and page-count rounding.
 */
package cn.solvibex.aircore.core.mybatisplus;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * 分页对象
 */
class PagerTest {

    @Test
    void totalPagesRoundUp() {
        // 21 records at 10 per page make 2.1 pages, which is rounded up to 3.
        Pager<String> pager = new Pager<>(List.of("a", "b"), 21, 10, 3);

        assertThat(pager.getTotalPage()).isEqualTo(3L);
        assertThat(pager.getPages()).isEqualTo(3L);
        assertThat(pager.getRecords()).containsExactly("a", "b");
    }

    @Test
    void fromMybatisPlusPage() {
        // Page 2 of size 5 with 11 records gives ceil(11/5) = 3 pages.
        Page<String> page = new Page<>(2, 5, 11);
        page.setRecords(List.of("x"));
        Pager<String> pager = new Pager<>(page);

        assertThat(pager.getPageCurrent()).isEqualTo(2L);
        assertThat(pager.getPageSize()).isEqualTo(5L);
        assertThat(pager.getTotalCount()).isEqualTo(11L);
        assertThat(pager.getTotalPage()).isEqualTo(3L);
        assertThat(pager.getList()).containsExactly("x");
    }

    @Test
    void asIPageOfAQuery() {
        Pager<String> first = new Pager<>(1, 10);
        assertThat(first.getCurrent()).isEqualTo(1L);
        assertThat(first.offset()).isZero();

        Pager<String> third = new Pager<>(3, 10);
        // The offset is (current − 1) × size: (3 − 1) × 10 = 20.
        assertThat(third.offset()).isEqualTo(20L);
        third.setTotal(25);
        assertThat(third.getPages()).isEqualTo(3L);
        assertThat(third.getTotalPage()).isEqualTo(3L);
        // A page size of zero yields zero pages rather than a division error.
        assertThat(new Pager<>(3, 0).getPages()).isZero();
    }
}
