CREATE TABLE IF NOT EXISTS manage_workspace (
    id SERIAL PRIMARY KEY,
    workspace_id VARCHAR(64) NOT NULL UNIQUE,
    workspace_name VARCHAR(64),
    bind_code VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS manage_device (
    id SERIAL PRIMARY KEY,
    device_sn VARCHAR(32) NOT NULL,
    device_name VARCHAR(32),
    nickname VARCHAR(32),
    workspace_id VARCHAR(64),
    device_type INT,
    sub_type INT,
    domain INT,
    bound_status BOOLEAN,
    bound_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS manage_device_dictionary (
    id SERIAL PRIMARY KEY,
    domain INT NOT NULL,
    device_type INT NOT NULL,
    sub_type INT NOT NULL,
    device_name VARCHAR(32),
    UNIQUE (domain, device_type, sub_type)
);

CREATE TABLE IF NOT EXISTS wayline_job (
    id SERIAL PRIMARY KEY,
    job_id VARCHAR(64) NOT NULL,
    name VARCHAR(64),
    file_id VARCHAR(64),
    dock_sn VARCHAR(32),
    workspace_id VARCHAR(64)
);
