package astro.custnative.demo.dbadapter.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * API 응답 컨텐츠 형식 정의.
 *
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    /**
     * 응답의 기본 Contents Type을 APPLICATION_JSON으로 지정한다.
     *
     * @param configurer 컨텐츠 형식 정의하기 위한 인터페이스
     */
    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // This type applies only when the request does not name one; otherwise the requested type
        // is used.
        configurer.defaultContentType(MediaType.APPLICATION_JSON);
    }
}
