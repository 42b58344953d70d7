/*
 * Runs MongoDbUtil's query builder against the in-memory MongoDB started by the base class,
 * seeding three documents for each test. The builder keeps its criteria, sort and limit between
 * calls until clear() resets them, and the chained assertions rely on that.
 */
package cn.solvibex.aircore.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import cn.solvibex.aircore.example.ExampleHostTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * MongoDB查询构造（内存MongoDB）
 */
class MongoDbUtilTest extends ExampleHostTest {

    private MongoDbUtil mongoDbUtil;

    @BeforeEach
    void insertDocuments() {
        // A fresh random name for each test keeps each test to its own three documents.
        mongoDbUtil = new MongoDbUtil("aircore-test-" + UUID.randomUUID());
        // Copied into a HashMap so the inserted maps are mutable; Map.of alone would be immutable.
        mongoDbUtil.insert(new HashMap<>(Map.of("name", "a", "score", "10", "traceId", "t1", "createTime", "2026-01-01")));
        mongoDbUtil.insert(new HashMap<>(Map.of("name", "b", "score", "20", "traceId", "t1", "createTime", "2026-01-02")));
        mongoDbUtil.insert(new HashMap<>(Map.of("name", "c", "score", "30", "traceId", "t2", "createTime", "2026-01-03")));
    }

    private static List<Object> names(Object documents) {
        return ((List<?>) documents).stream().map(d -> ((Map<?, ?>) d).get("name")).map(Object.class::cast).toList();
    }

    @Test
    void queriesSortsLimitsAndCounts() {
        assertThat(names(mongoDbUtil.findAll())).containsExactlyInAnyOrder("a", "b", "c");
        assertThat(mongoDbUtil.query("traceId", "t1").count()).isEqualTo(2L);
        // There is no clear() after the traceId query, so only the t1 documents remain. true sorts
        // by createTime descending, which puts b before a.
        assertThat(names(mongoDbUtil.sort("createTime", true).find())).containsExactly("b", "a");
        assertThat(((Map<?, ?>) mongoDbUtil.clear().query(Map.of("name", "c")).findOne()).get("score")).isEqualTo("30");
        // false sorts ascending, and limit(2) keeps the first two of a, b, c.
        assertThat(names(mongoDbUtil.clear().sort("score", false).limit(2).find())).containsExactly("a", "b");
        assertThat(names(mongoDbUtil.clear().queryIn("score", "10", "30").find())).containsExactlyInAnyOrder("a", "c");
        assertThat(names(mongoDbUtil.selectByTraceId("t1"))).containsExactly("b", "a");
    }

    private long mixture(String key, String value) {
        return mongoDbUtil.clear().queryMixture(Map.of(key, value)).count();
    }

    @Test
    void queryMixtureOperatorsAndIgnoredKeys() {
        // Scores are two-digit strings, so string comparison matches numeric order: gt 10 keeps 20
        // and 30.
        assertThat(mixture("qp-score-is", "20")).isEqualTo(1L);
        assertThat(mixture("qp-score-ne", "20")).isEqualTo(2L);
        assertThat(mixture("qp-score-gt", "10")).isEqualTo(2L);
        assertThat(mixture("qp-score-lt", "30")).isEqualTo(2L);
        assertThat(mixture("qp-score-gte", "20")).isEqualTo(2L);
        assertThat(mixture("qp-score-in", "30")).isEqualTo(1L);
        assertThat(mixture("qp-name-regex", "^[ab]$")).isEqualTo(2L);
        // 非 qp-字段-方式 形式的key被忽略
        assertThat(mixture("score", "20")).isEqualTo(3L);
        // Keys with two or with four dash-separated parts are also ignored, which leaves all three
        // documents.
        assertThat(mixture("qp-score", "20")).isEqualTo(3L);
        assertThat(mixture("qp-score-is-x", "20")).isEqualTo(3L);
    }
}
