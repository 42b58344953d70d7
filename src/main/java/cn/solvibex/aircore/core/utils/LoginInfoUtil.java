/*
 * Reads the Authorization header of the current request and uses it as a Redis key. The cached
 * JSON is then parsed into a LoginInfoBo. The method returns null when the header is missing or
 * nothing is cached.
 */
package cn.solvibex.aircore.core.utils;

import cn.solvibex.aircore.core.storage.bo.LoginInfoBo;

import com.alibaba.fastjson2.JSON;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * 获取已登录用户信息
 */
@Component
public class LoginInfoUtil {

    @Resource
    private HttpServletRequest httpServletRequest;
    @Resource
    private RedisUtil redisUtil;

    public LoginInfoBo getLoginInfo() {
        // 获取token
        String authorization = httpServletRequest.getHeader("Authorization");
        // 判断token是否为空
        if (authorization == null) {
            return null;
        }
        // 从缓存中取出登录信息
        String loginJson = redisUtil.get(authorization);
        // 判断缓存中登录信息是否为空
        if (loginJson == null) {
            return null;
        }
        // 将Json转成BO对象
        return JSON.parseObject(loginJson, LoginInfoBo.class);
    }
}
