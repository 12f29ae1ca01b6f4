/*
 * Starts the Spring Boot application, with component scanning over the whole astro.custnative.demo
 * package tree rather than only this package.
 */
package astro.custnative.demo.dbadapter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "astro.custnative.demo")
public class DBAdapterApplication {
    public static void main(String[] args) {
        SpringApplication.run(DBAdapterApplication.class, args);
    }
}
