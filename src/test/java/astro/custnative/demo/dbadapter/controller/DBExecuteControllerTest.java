/*
 * Tests drive the adapter over HTTP on a random port. post builds the /mysql/{dataSource}/{op}
 * URL, and content sends one sql body to the "test" datasource, asserts a 2xx status and unwraps
 * the "content" field. All tests share the table dbadapter_test, which is dropped after each test.
 * Write calls answer a boolean and read calls a list of row maps.
 */
package astro.custnative.demo.dbadapter.controller;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

/**
 * 실행 중인 애플리케이션의 HTTP API와 기본 datasource.json(test 데이터소스)으로 검증한다.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DBExecuteControllerTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * The body is read as an untyped Map; error statuses come back as a response rather than an
     * exception, which the error test relies on.
     */
    private ResponseEntity<Map> post(String dataSource, String op, Map<String, Object> body) {
        return rest.postForEntity("/mysql/" + dataSource + "/" + op, body, Map.class);
    }

    private Object content(String op, String sql) {
        ResponseEntity<Map> res = post("test", op, Map.of("sql", sql));
        assertThat(res.getStatusCode().is2xxSuccessful()).isTrue();
        return res.getBody().get("content");
    }

    @AfterEach
    void dropTable() {
        // IF EXISTS keeps this teardown from failing when a test never created the table.
        content("write", "DROP TABLE IF EXISTS dbadapter_test");
    }

    @Test
    void writeCreatesTableAndInsertsRows() {
        // write reports whether the statement produced a result set: false for CREATE and INSERT,
        // true for SELECT.
        assertThat(content("write", "CREATE TABLE dbadapter_test (id INT)")).isEqualTo(false);
        assertThat(content("write", "INSERT INTO dbadapter_test VALUES (1), (2)")).isEqualTo(false);
        assertThat(content("write", "SELECT * FROM dbadapter_test")).isEqualTo(true);
        // After the JSON round trip the count arrives as Integer 2, matching Map.of("cnt", 2).
        assertThat(content("read", "SELECT COUNT(*) AS cnt FROM dbadapter_test"))
                .isEqualTo(List.of(Map.of("cnt", 2)));
    }

    @Test
    void readMapsEachColumnType() {
        content("write", "CREATE TABLE dbadapter_test (s VARCHAR(10), i INT, b BOOLEAN, ts DATETIME,"
                + " d DATE, num DECIMAL(5,2), vb VARBINARY(10), big BIGINT, n VARCHAR(10), ni INT, nb BOOLEAN)");
        content("write", "INSERT INTO dbadapter_test VALUES ('abc', 7, TRUE, '2024-01-02 03:04:05',"
                + " '2024-01-02', 12.50, 'xy', 9000000000, NULL, NULL, NULL)");

        List<Map<String, Object>> rows = (List<Map<String, Object>>) content("read", "SELECT * FROM dbadapter_test");

        assertThat(rows).hasSize(1);
        Map<String, Object> row = rows.get(0);
        // DATETIME comes back as an ISO string with a UTC offset, DECIMAL 12.50 as the number
        // 12.5, a BIGINT above int range as a Long, and SQL NULL as null for every type.
        assertThat(row).containsEntry("s", "abc").containsEntry("i", 7).containsEntry("b", true)
                .containsEntry("ts", "2024-01-02T03:04:05.000+00:00").containsEntry("d", "2024-01-02")
                .containsEntry("num", 12.5).containsEntry("vb", "xy").containsEntry("big", 9000000000L)
                .containsEntry("n", null).containsEntry("ni", null).containsEntry("nb", null);
    }

    @Test
    void unknownDataSourceOrMissingSqlAnswersError() {
        // An unknown datasource name and a body without "sql" both end in a server error for
        // either operation.
        assertThat(post("nosuch", "read", Map.of("sql", "SELECT 1")).getStatusCode().is5xxServerError()).isTrue();
        assertThat(post("nosuch", "write", Map.of("sql", "SELECT 1")).getStatusCode().is5xxServerError()).isTrue();
        assertThat(post("test", "read", Map.of()).getStatusCode().is5xxServerError()).isTrue();
        assertThat(post("test", "write", Map.of()).getStatusCode().is5xxServerError()).isTrue();
    }
}
