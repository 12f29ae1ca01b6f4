package astro.custnative.demo.dbadapter.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * 결과 Body를 감싸주는 래퍼 클래스.
 *
 * @param <T> Response Body Type
 */
@JsonInclude
public class DemoResp<T> implements Serializable {

    private T content;

    private DemoResp(T content) {
        this.content = content;
    }

    public static <T> DemoResp<T> ok(T data) {
        return new DemoResp<>(data);
    }

    public T getContent() {
        return content;
    }
}
