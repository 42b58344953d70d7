/*
 * REST endpoints that the tests call to exercise the library's features: header echo, plain-text
 * passthrough, repeat-request guarding, Redisson locks, a Feign self-call, Redis login lookup, and
 * file upload and listing. An AppException thrown here is turned into a Resp by the local handler,
 * and successful answers are built by ok.
 */
package cn.solvibex.aircore.example.controller;

import cn.solvibex.aircore.core.annotations.CheckRepeatRequest;
import cn.solvibex.aircore.core.annotations.RedissonLock;
import cn.solvibex.aircore.core.common.Resp;
import cn.solvibex.aircore.core.enums.RespEnum;
import cn.solvibex.aircore.core.exception.AppException;
import cn.solvibex.aircore.core.storage.Pojo.FileUtilPojo;
import cn.solvibex.aircore.core.storage.bo.LoginInfoBo;
import cn.solvibex.aircore.core.utils.FileUtil;
import cn.solvibex.aircore.core.utils.LoginInfoUtil;
import cn.solvibex.aircore.example.client.ExampleClient;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 示例控制器：每个接口使用AirCore的一项功能
 */
@RestController
@RequestMapping("/example")
public class ExampleController {

    @Resource
    private ExampleClient exampleClient;
    @Resource
    private LoginInfoUtil loginInfoUtil;
    /**
     * Target folder for upload and files, read from example.upload-dir.
     */
    @Value("${example.upload-dir}")
    private String uploadDir;

    /**
     * 普通调用：回显参数及上游传来的请求头
     */
    @GetMapping("/hello")
    public Resp<String> hello(@RequestParam String name, HttpServletRequest request) {
        // getQueryString returns the raw query, so forwarded paging parameters show up unchanged
        // in the echo.
        return ok("hello " + name + ", Authorization=" + request.getHeader("Authorization")
                + ", token=" + request.getHeader("token") + ", query=" + request.getQueryString());
    }

    /**
     * 不返回Resp的接口：结果原样返回
     */
    @GetMapping("/text")
    public String text(@RequestParam String name) {
        return "text " + name;
    }

    /**
     * 防重复请求：处理需要1秒
     */
    @CheckRepeatRequest
    @GetMapping("/slow")
    public Resp<String> slow(@RequestParam String name) throws InterruptedException {
        if (StringUtils.isBlank(name)) {
            // Thrown before the sleep, so the guard must release its key on exceptions too; the
            // handler below maps it to a PARAM_VALID_ERROR Resp.
            throw new AppException(RespEnum.PARAM_VALID_ERROR.getCode(), RespEnum.PARAM_VALID_ERROR.getMsg() + "name");
        }
        // The one-second pause keeps the first call running while an identical second call
        // arrives.
        Thread.sleep(1000);
        return ok("done " + name);
    }

    /**
     * 同一订单号依次处理
     */
    @RedissonLock(lockFields = "orderNo")
    @PostMapping("/order")
    public Resp<ExampleOrder> order(@RequestBody ExampleOrder order) throws InterruptedException {
        // orderNo lives in the parent class ExampleBill, so the lock-field lookup has to search
        // superclasses.
        return ok(handle(order));
    }

    /**
     * 所有调用共用一把锁
     */
    @RedissonLock(lockKey = "aircore-example-lock")
    @PostMapping("/stock")
    public Resp<ExampleOrder> stock(@RequestBody ExampleOrder order) throws InterruptedException {
        return ok(handle(order));
    }

    /**
     * 经FeignClient调用普通接口
     */
    @GetMapping("/feign")
    public Resp<String> feign(@RequestParam String name) {
        // The Resp from the inner call is returned just as it came back.
        return exampleClient.hello(name);
    }

    @GetMapping("/login")
    public Resp<LoginInfoBo> login() {
        // The data is null when no logged-in user is found.
        return ok(loginInfoUtil.getLoginInfo());
    }

    @PostMapping("/upload")
    public Resp<FileUtil> upload(@RequestParam("file") MultipartFile file) {
        // A fresh FileUtil is made for each request because it keeps the names and paths of its
        // last upload; it is then returned as the response data.
        FileUtil fileUtil = new FileUtil();
        if (!fileUtil.upload(file, uploadDir)) {
            throw new AppException(RespEnum.UPLOAD_ERROR.getCode(), RespEnum.UPLOAD_ERROR.getMsg());
        }
        return ok(fileUtil);
    }

    @GetMapping("/files")
    public Resp<List<FileUtilPojo>> files() {
        return ok(new FileUtil().readAllFiles(uploadDir));
    }

    /**
     * Applies only to this controller's handlers. The resulting Resp has a code and a message but
     * no data.
     */
    @ExceptionHandler(AppException.class)
    public Resp<Void> onAppException(AppException e) {
        Resp<Void> resp = new Resp<>();
        resp.setCode(e.getCode());
        resp.setMsg(e.getMessage());
        return resp;
    }

    /**
     * Start and end stamps around a 500 ms pause let the tests check whether the time windows of
     * two calls overlap.
     */
    private static ExampleOrder handle(ExampleOrder order) throws InterruptedException {
        order.setStartTime(System.currentTimeMillis());
        Thread.sleep(500);
        order.setEndTime(System.currentTimeMillis());
        return order;
    }

    private static <T> Resp<T> ok(T data) {
        Resp<T> resp = new Resp<>();
        resp.setCode(RespEnum.SUCCESS.getCode());
        resp.setMsg(RespEnum.SUCCESS.getMsg());
        resp.setData(data);
        return resp;
    }
}
