/*
 * Carries one page of results with its totals and implements MyBatis-Plus IPage, so it can be used
 * wherever an IPage is expected. The IPage accessors map onto totalCount, pageSize, pageCurrent
 * and list and are marked @JsonIgnore, so JSON output shows only the Lombok field names.
 * searchCount defaults to true and orderItems to an empty list.
 */
package cn.solvibex.aircore.core.mybatisplus;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collections;
import java.util.List;

import lombok.Data;

/**
 * 自定义分页对象
 *
 */
@Data
public class Pager<T> implements IPage<T> {

    /**
     * 数据总数
     */
    private long totalCount;
    /**
     * 分页大小
     */
    private long pageSize;
    /**
     * 总页数
     */
    private long totalPage;
    /**
     * 当前页
     */
    private long pageCurrent;
    /**
     * 列表数据
     */
    private List<T> list = Collections.emptyList();
    /**
     * 排序字段信息
     */
    private List<OrderItem> orderItems = Collections.emptyList();
    /**
     * 自动优化 COUNT SQL
     */
    private boolean searchCount = true;

    public Pager() {
    }

    /**
     * 构造方法
     *
     * @param list        列表数据
     * @param totalCount  总记录数
     * @param pageSize    每页记录数
     * @param currentPage 当前页数
     */
    public Pager(List<T> list, long totalCount, long pageSize, long currentPage) {
        this.list = list;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.pageCurrent = currentPage;
        // This rounds up, so 25 records at size 10 give ceil(2.5) = 3 pages. With size 0 the
        // quotient is NaN or infinity, which the cast turns into 0 or Long.MAX_VALUE.
        this.totalPage = (long) Math.ceil(1.0 * totalCount / pageSize);
    }

    public Pager(Page<T> page) {
        this.list = page.getRecords();
        this.totalCount = page.getTotal();
        this.pageSize = page.getSize();
        this.pageCurrent = page.getCurrent();
        this.totalPage = page.getPages();
    }

    public Pager(long current, long size) {
        this(current, size, 0L);
    }

    public Pager(long current, long size, Long total) {
        // A current page of 0 or less is ignored, and pageCurrent stays 0.
        if (current > 0) {
            this.pageCurrent = current;
        }
        this.pageSize = size;
        // The size is set first because setTotal derives totalPage from it.
        setTotal(total);
    }

    public boolean searchCount() {
        return this.searchCount;
    }

    @JsonIgnore
    public List<T> getRecords() {
        return getList();
    }

    @JsonIgnore
    public IPage<T> setRecords(List<T> records) {
        this.list = records;
        return this;
    }

    @JsonIgnore
    public long getTotal() {
        return this.totalCount;
    }

    @JsonIgnore
    public IPage<T> setTotal(long total) {
        this.totalCount = total;
        // totalPage is refreshed only here and in the constructors, and setSize does not update
        // it, so call setTotal after changing the size.
        this.totalPage = getPages();
        return this;
    }

    @JsonIgnore
    public long getSize() {
        return this.pageSize;
    }

    @JsonIgnore
    public IPage<T> setSize(long size) {
        this.pageSize = size;
        return this;
    }

    @JsonIgnore
    public long getCurrent() {
        return this.pageCurrent;
    }

    @JsonIgnore
    public IPage<T> setCurrent(long current) {
        this.pageCurrent = current;
        return this;
    }

    public List<OrderItem> orders() {
        return this.orderItems;
    }

    @JsonIgnore
    public long getPages() {
        // This is integer ceiling division: total 25 and size 10 give 2 pages, plus 1 for the
        // remainder of 5, so 3. A size of 0 yields 0 pages.
        if (this.getSize() == 0L) {
            return 0L;
        } else {
            long pages = this.getTotal() / this.getSize();
            if (this.getTotal() % this.getSize() != 0L) {
                ++pages;
            }

            return pages;
        }
    }

    @JsonIgnore
    public IPage<T> setPages(long pages) {
        // The argument is not stored, because the page count always comes from the total and the
        // size.
        return this;
    }

}
