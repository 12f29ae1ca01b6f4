package astro.custnative.demo.dbadapter.model;

import lombok.Getter;
import lombok.Setter;

/**
 * datasource.json 에 정의된 데이터소스 하나의 접속 정보.
 */
@Getter
@Setter
public class DataSourceModel {

    /** API 경로에서 데이터소스를 찾는 이름 */
    private String datasourceName;

    /** JDBC 접속 URL */
    private String url;

    /**
     * Both credentials are read from datasource.json together with url.
     */
    private String username;

    private String password;
}
