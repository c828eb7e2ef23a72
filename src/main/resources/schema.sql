CREATE TABLE IF NOT EXISTS external_interaction_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    work_id BIGINT NOT NULL,
    file_name VARCHAR(255) NOT NULL,
    action VARCHAR(64) NOT NULL,
    status VARCHAR(32) NOT NULL,
    logged_at TIMESTAMP NOT NULL,
    extra_info CLOB
);
