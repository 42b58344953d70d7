/*
 * Builds MongoDB queries step by step against one named collection and runs them through the
 * MongoTemplate bean taken from the Spring context. The filter, limit and sort methods add to one
 * Query held by the instance and return the instance, so calls can be chained. find, findOne and
 * count then run that accumulated query, while findAll, insert and selectByTraceId do not use it.
 */
package cn.solvibex.aircore.core.utils;

import java.util.Map;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * mongoDb 常用工具类
 *
 */
public class MongoDbUtil {
    private final MongoTemplate mongoTemplate;
    private final String collectionName;

    /**
     * Criteria pile up across calls until clear() replaces the Query; Spring's addCriteria throws
     * if a key already in the query is added again.
     */
    private Query query;


    public MongoDbUtil(String collectionName) {
        // The lookup is by bean name, so the Spring context must be ready before an instance is
        // constructed.
        this.mongoTemplate = (MongoTemplate) SpringContextUtil.getBean("mongoTemplate");
        this.collectionName = collectionName;
        this.query = new Query();
    }

    public MongoDbUtil clear() {
        this.query = new Query();
        return this;
    }

    /**
     * 添加查询条件
     */
    public MongoDbUtil query(Map<String, String> filter) {
        // Each entry becomes an equality test, and every value is compared as a String.
        for (String columnName : filter.keySet()) {
            query.addCriteria(Criteria.where(columnName).is(filter.get(columnName)));
        }
        return this;
    }

    public MongoDbUtil query(String columnName, String value) {
        query.addCriteria(Criteria.where(columnName).is(value));
        return this;
    }

    /**
     * 混合查询， 该方法区分查询类型
     * <p>
     * 查询类型为： {qp}-{columnName}-{查询方式}
     * 查询方式有： is, ne, gt, lt, gte, in, regex
     */
    public MongoDbUtil queryMixture(Map<String, String> filter) {
        for (String columnName : filter.keySet()) {
            assembleQuery(columnName, filter.get(columnName));
        }
        return this;
    }

    /**
     * Matches documents whose column equals either of the two values, not a range between them:
     * queryIn("age", 1, 5) does not match 3.
     */
    public MongoDbUtil queryIn(String columnName, Object start, Object end) {
        query.addCriteria(Criteria.where(columnName).in(start, end));
        return this;
    }

    public MongoDbUtil limit(Integer limit) {
        query.limit(limit);
        return this;
    }

    public MongoDbUtil sort(String columnName, boolean desc) {
        if (desc)
            query.with(Sort.by(Sort.Order.desc(columnName)));
        else
            query.with(Sort.by(Sort.Order.asc(columnName)));
        return this;
    }

    /**
     * 查找多个
     */
    public Object find() {
        // Documents come back as raw Maps rather than mapped beans.
        return mongoTemplate.find(query, Map.class, collectionName);
    }

    /**
     * 查找一个
     */
    public Object findOne() {
        return mongoTemplate.findOne(query, Map.class, collectionName);
    }

    /**
     * 查询所有 (慎用未加过滤条件时该方法会返回到数据库中的所有数据)
     */
    public Object findAll() {
        return mongoTemplate.findAll(Map.class, collectionName);
    }

    public Object insert(Object bean) {
        return mongoTemplate.insert(bean, collectionName);
    }

    public Long count() {
        return mongoTemplate.count(query, collectionName);
    }

    /**
     * 按 traceId 查询，按 createTime 倒序
     */
    public Object selectByTraceId(String traceId){
        // This local query shadows the field, so any criteria built up by chained calls are
        // ignored here.
        Query query=new Query(Criteria.where("traceId").is(traceId)).with(Sort.by(Sort.Order.desc("createTime")));
        return mongoTemplate.find(query,Map.class,collectionName);
    }

    private void assembleQuery(String criteria, String value) {
        // For example, "qp-age-gt" splits into qp, age and gt and yields age > value. Keys without
        // the qp prefix, keys that split into other than three parts (such as column names
        // containing '-') and unknown operators are skipped without error.
        String[] stringArr = criteria.split("-");
        if (!stringArr[0].equals("qp") || stringArr.length != 3)
            return;
        switch (stringArr[2]) {
            case "is":
                query.addCriteria(Criteria.where(stringArr[1]).is(value));
                break;
            case "ne":
                query.addCriteria(Criteria.where(stringArr[1]).ne(value));
                break;
            case "gt":
                // The value stays a String, so gt and lt compare as strings and not as numbers.
                query.addCriteria(Criteria.where(stringArr[1]).gt(value));
                break;
            case "lt":
                query.addCriteria(Criteria.where(stringArr[1]).lt(value));
                break;
            case "gte":
                query.addCriteria(Criteria.where(stringArr[1]).gte(value));
                break;
            case "in":
                // A single String is passed, so this matches only that one value.
                query.addCriteria(Criteria.where(stringArr[1]).in(value));
                break;
            case "regex":
                query.addCriteria(Criteria.where(stringArr[1]).regex(value));
                break;
        }
    }

}
